/*
 * Collects heroes pushed in by HeroesHttpRequest while it streams the body. From the final
 * response it reads the status code, the response time from the Date header and, for failures, the
 * error JSON.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.hero.HeroBase;
import com.brironex.server.core.HttpResponse;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHeroesParser extends ApiResponseParserBase {
    /**
     * Filled only through addHero; getHeroes returns this same list, so callers see and can change
     * it directly.
     */
    private ArrayList<HeroBase> mHeroes = new ArrayList<>();

    @Override
    public void parse(HttpResponse response) throws JSONException, ParseException {
        mResponseCode = response.getCode();
        setResponseTime(response.getHeader("Date"));
        String body = response.getBody();
        // this may have already been parsed. If not, then we encountered an error.
        if (!isResponseSuccess() && body != null && !body.isEmpty()) {
            JSONObject json = new JSONObject(body);
            parseError(json);
        }
    }

    @Override
    protected void parseSuccess(JSONObject json) throws JSONException {
        // heroes are parsed from the stream in HeroesHttpRequest
    }

    public ArrayList<HeroBase> getHeroes() {
        return mHeroes;
    }

    public void addHero(HeroBase hero) {
        mHeroes.add(hero);
    }

}
