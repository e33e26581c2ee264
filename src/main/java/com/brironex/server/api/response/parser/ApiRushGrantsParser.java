/*
 * Collects the "showId" of each element in the "data" array into a set of unlocked shows.
 */
package com.brironex.server.api.response.parser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRushGrantsParser extends ApiResponseParserBase {

    public Set<Integer> mUnlockedShows = new HashSet<Integer>();

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        final JSONArray data = jsonResponse.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject showJson = data.getJSONObject(i);
            // Duplicate ids collapse in the set, and an element without a numeric showId stops the
            // loop with a JSONException.
            mUnlockedShows.add(showJson.getInt("showId"));
        }
    }

    public Set<Integer> getUnlockedShows() {
        return mUnlockedShows;
    }

}
