package com.brironex.server.api.response.parser;

import com.brironex.data.Show;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full show. The raw JSON is kept so a show already loaded in summary form can be completed.
 */
public class ApiShowParser extends ApiResponseParserBase {
    public Show mShow;
    public JSONObject mRawJSON;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException {
        mRawJSON = jsonResponse.getJSONObject("data");
        mShow = new Show(mRawJSON);
    }

    public Show getShow() {
        return mShow;
    }

    public JSONObject getRawJSON() {
        return mRawJSON;
    }
}
