/*
 * Parses a curated collection from CMS JSON, either alone or in arrays through the companion's
 * from.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.getIntList
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import org.json.JSONArray
import org.json.JSONObject

/** A curated collection of shows (a CMS entry) with the web page that presents it. */
data class BaseCollection(
    val entryId: String,
    val displayName: String,
    val url: String?,
    val imageUrl: String?,
    val showIds: Set<Int>,
) {
    /**
     * entryId is required, since getString throws without it. showIds become a set, so [3, 3, 7]
     * yields {3, 7}.
     */
    constructor(json: JSONObject) : this(
        json.getString("entryId"),
        json.optString("displayName", ""),
        json.optStringOrNull("url"),
        json.optStringOrNull("imageUrl"),
        json.getIntList("showIds").toSet(),
    )

    companion object {
        @JvmStatic
        fun from(array: JSONArray): List<BaseCollection> = array.toTypeList { BaseCollection(it) }
    }
}
