/*
 * Builds an award from a JSON object with a nullable name and a list of category strings, both
 * read through shared JSON helpers.
 */
package com.brironex.data

import com.brironex.data.utils.getStringList
import com.brironex.data.utils.getStringOrNull

import org.json.JSONException
import org.json.JSONObject

data class Award(
    val name: String?,
    val categories: List<String>
) {

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getStringOrNull("name"),
        json.getStringList("categories")
    )

}
