/*
 * Ignores the response content and accepts an empty body, which the base turns into an empty
 * JSONObject.
 */
package com.brironex.server.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiNullParser extends ApiResponseParserBase
{
    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException
    {
        // do nothing
    }

    @Override
    public boolean isEmptyBodyAllowed() {
        return true;
    }
}
