/*
 * Defines a hero that carries a full Show from the nested "show" object and serves that show's id
 * through ShowIdProvider.
 */
package com.brironex.data.hero;

import com.brironex.data.Show;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowHero extends HeroBase implements ShowIdProvider {
    private final Show mShow;

    public ShowHero(JSONObject json) throws JSONException {
        super(json);
        mShow = new Show(json.getJSONObject("show"));
    }

    public Show getShow() {
        return mShow;
    }

    @Override
    public int getShowId() {
        return mShow.getId();
    }
}
