/*
 * Pairs a required score summary with an optional list of reviews, both parsed from JSON through
 * the secondary constructor.
 */
package com.brironex.data

import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

data class ShowScoreReviews(val summary: ShowScoreSummary, val reviews: List<Review>?) {
    constructor(json: JSONObject) : this(
            ShowScoreSummary(Objects.requireNonNull(json.getJSONObject("summary"))),
            parseReviews(json.optJSONArray("reviews"))
    )

    companion object {
        // Returns null rather than an empty list when "reviews" is absent. Otherwise it parses
        // every entry in order, and an entry that is not an object throws JSONException.
        private fun parseReviews(array: JSONArray?): List<Review>? {
            if (array == null)
                return null
            val list = ArrayList<Review>(array.length())
            for (i in 0 until array.length())
                list.add(Review(Objects.requireNonNull(array.getJSONObject(i))))
            return list
        }
    }
}
