/*
 * Builds a CustomerShowReview from each object of the reply's data array and files it in a map
 * keyed by show id.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.CustomerShowReview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ApiCustomerShowReviewsParser extends ApiResponseParserBase {

    public HashMap<Integer, CustomerShowReview> mReviews = new HashMap<>();

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        final JSONArray data = jsonResponse.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            final CustomerShowReview review = new CustomerShowReview(data.getJSONObject(i));
            // A later review with the same show id replaces an earlier one, so two entries for
            // show 9 leave only the second.
            mReviews.put(review.getShowId(), review);
        }
    }

    public HashMap<Integer, CustomerShowReview> getReviews() {
        return mReviews;
    }
}
