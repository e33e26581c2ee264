/*
 * Reads the data object of a successful registration reply and keeps only its authorization code,
 * which getAuthorizationCode returns.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRegisterEmailParser extends ApiResponseParserBase {
    private String mAuthorizationCode;

    @Override
    public void parseSuccess(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        JsonUtils.getString(data, "identity_id");
        String code = JsonUtils.getString(data, "code");
        // Stays null until parseSuccess gets this far without an exception.
        mAuthorizationCode = code;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }
}
