/*
 * Defines a hero that carries a ShowGroup read from the nested "showGroup" object, which must be
 * present.
 */
package com.brironex.data.hero;

import com.brironex.data.ShowGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowGroupHero extends HeroBase {
    private final ShowGroup mShowGroup;

    public ShowGroupHero(JSONObject json) throws JSONException {
        super(json);
        mShowGroup = new ShowGroup(json.getJSONObject("showGroup"));
    }

    public ShowGroup getShowGroup() {
        return mShowGroup;
    }
}
