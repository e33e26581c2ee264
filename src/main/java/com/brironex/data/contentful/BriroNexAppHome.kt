package com.brironex.data.contentful

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import org.json.JSONObject

/**
 * The app home page of a location: its content entries, the product list its heroes come from and
 * the genre tiles of the search tab.
 */
data class BriroNexAppHome(
    val id: String,
    val content: List<JSONObject>,
    val productListId: String?,
    val genreTiles: List<MinifiedProductList>
) {
    constructor(json: JSONObject) : this(
        json.optString("entryId"),
        json.optJSONArray("content").toTypeList { it },
        json.optStringOrNull("productListId"),
        json.optJSONArray("genreTiles").toTypeList { MinifiedProductList(it) }
    )
}

/** A product list named by its tab, as a genre tile. */
data class MinifiedProductList(val id: String, val tabName: String?) {
    constructor(json: JSONObject) : this(json.optString("entryId"), json.optStringOrNull("tabName"))
}
