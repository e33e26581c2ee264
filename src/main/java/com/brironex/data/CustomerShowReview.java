/*
 * Holds a show id and a star rating read from JSON.
 */
package com.brironex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer's star rating of a show.
 */
public class CustomerShowReview {
    private final int mShowId;
    private final int mRating;

    /**
     * Both keys are required: getInt throws JSONException when either is missing or not numeric,
     * so a review is never built half-filled.
     */
    public CustomerShowReview(JSONObject json) throws JSONException {
        mShowId = json.getInt("showId");
        mRating = json.getInt("rating");
    }

    public int getShowId() {
        return mShowId;
    }

    public int getRating() {
        return mRating;
    }
}
