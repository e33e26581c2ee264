/*
 * Reads the integer "showId" from the "data" object; getInt throws JSONException when it is
 * missing or not numeric.
 */
package com.brironex.server.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRushGrantParser extends ApiResponseParserBase {

    public Integer mShowId;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONObject data = jsonResponse.getJSONObject("data");
        mShowId = data.getInt("showId");
    }

    public Integer getUnlockedShowId() {
        return mShowId;
    }

}
