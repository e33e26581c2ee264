package com.brironex.server.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that the customer's show reviews arrived as a "data" array; nothing reads them yet.
 */
public class ApiCustomerShowReviewsParser extends ApiResponseParserBase {
    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        jsonResponse.getJSONArray("data");
    }
}
