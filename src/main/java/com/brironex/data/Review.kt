/*
 * Turns one review's JSON into typed fields, with a nested author that holds a display name, an
 * avatar and counts. Missing strings become empty and missing counts zero.
 */
package com.brironex.data

import com.brironex.data.utils.getStringList
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** One audience review of a show. */
class Review(json: JSONObject) {
    class Author(json: JSONObject) {
        val displayName: String = json.optString("displayName")
        val avatarURL: String? = json.optStringOrNull("avatarURL")
        val reviewsCount: Int = json.optInt("reviewsCount")
        val followersCount: Int = json.optInt("followersCount")
    }

    /**
     * Unlike the other fields, the author is required: getJSONObject throws if it is missing or
     * not an object, so the whole review fails to parse.
     */
    val author = Author(json.getJSONObject("author"))
    val comment: String = json.optString("comment")
    val fiveStarScore: Float = json.optDouble("fiveStarScore", 0.0).toFloat()
    // "yyyy-MM-dd".
    val showtimeDate: String? = json.optStringOrNull("showtimeDate")
    val helpfulVotesCount: Int = json.optInt("helpfulVotesCount")
    val adjectives: List<String> = json.getStringList("adjectives")
}
