/*
 * Holds a critic's quote and its publication, each read from a JSON object as a nullable string.
 */
package com.brironex.data

import com.brironex.data.utils.getStringOrNull

import org.json.JSONException
import org.json.JSONObject

data class CriticReview(
    val publication: String?,
    val quote: String?
) {

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getStringOrNull("publication"),
        json.getStringOrNull("quote")
    )

}
