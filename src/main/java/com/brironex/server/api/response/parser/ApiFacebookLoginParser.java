/*
 * Reads the data object of a successful login reply and keeps its customer id and authorization
 * code, which the getters return afterwards.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiFacebookLoginParser extends ApiResponseParserBase {
    private String mCustomerId;
    private String mAuthorizationCode;

    @Override
    public void parseSuccess(JSONObject response) throws JSONException {
        // getJSONObject throws JSONException when data is missing or is not an object, so neither
        // field is set in that case.
        JSONObject data = response.getJSONObject("data");
        JsonUtils.getString(data, "identity_id");
        String customerId = JsonUtils.getString(data, "customer_id");
        String code = JsonUtils.getString(data, "code");
        mCustomerId = customerId;
        mAuthorizationCode = code;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }
}
