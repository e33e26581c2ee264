/*
 * Reads the authorization code from the "data" object of a successful response and keeps it, so
 * the caller can fetch it afterwards through getAuthorizationCode.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAnonymousParser extends ApiResponseParserBase {
    private String mAuthorizationCode;

    @Override
    public void parseSuccess(JSONObject response) throws JSONException {
        JSONObject payload = response.getJSONObject("data");
        mAuthorizationCode = JsonUtils.getString(payload, "code");
    }

    /**
     * Returns null until parseSuccess has stored a code.
     */
    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }
}
