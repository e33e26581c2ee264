/*
 * Describes one featured carousel slide read from a JSON object.
 */
package com.brironex.data

import com.brironex.data.utils.getStringOrNull
import com.brironex.data.utils.optStringOrNull

import org.json.JSONException
import org.json.JSONObject

data class FeaturedCarouselSlide(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    val mobileImageUrl: String,
    val webImageUrl: String,
    val href: String?
) {

    /**
     * The keys primaryText and secondaryText fill title and subtitle. Missing image URLs become
     * empty strings so those fields stay non-null. A missing or non-numeric id makes getInt throw
     * JSONException.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        json.optStringOrNull("primaryText"),
        json.optStringOrNull("secondaryText"),
        json.getStringOrNull("mobileImageUrl").orEmpty(),
        json.getStringOrNull("webImageUrl").orEmpty(),
        json.getStringOrNull("href")
    )

}
