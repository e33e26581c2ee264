/*
 * Holds a show's score, its description and review counts, parsed from a JSON object whose score,
 * scoreDescription, reviewsCount and shortReviewsCount keys are all required.
 */
package com.brironex.data

import org.json.JSONObject

data class ShowScoreSummary(val score: Int,
                            val scoreDescription: String,
                            val reviewsCount: Long,
                            val shortReviewsCount: String,
                            val audienceAcclaimed: Boolean,
                            val url: String?) {
    /**
     * audienceAcclaimed defaults to false, and url becomes an empty string rather than null when
     * the key is missing.
     */
    constructor(json: JSONObject) : this(
            json.getInt("score"),
            json.getString("scoreDescription"),
            json.getLong("reviewsCount"),
            json.getString("shortReviewsCount"),
            json.optBoolean("audienceAcclaimed", false),
            json.optString("url")
    )
}
