/*
 * Builds one CustomerShowReview from the reply's data object and stores it in a public field that
 * getReview returns. The field stays null until parseSuccess runs.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.CustomerShowReview;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCustomerShowReviewParser extends ApiResponseParserBase {

    public CustomerShowReview mReview;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        mReview = new CustomerShowReview(jsonResponse.getJSONObject("data"));
    }

    public CustomerShowReview getReview() {
        return mReview;
    }
}
