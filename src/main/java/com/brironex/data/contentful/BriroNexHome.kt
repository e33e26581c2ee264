/*
 * Builds the home entry from JSON: the id comes from "entryId" and the banner from the first
 * "content" item whose contentModelType is "productBanner", otherwise null.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.findFirstOrNull
import com.brironex.data.utils.optStringOrNull

import org.json.JSONObject

data class BriroNexHome(
        val id: String,
        val appBanner: ProductBanner?
) {

    constructor(jsonObject: JSONObject): this(
            id = jsonObject.getString("entryId"),
            appBanner = jsonObject.optJSONArray("content").findFirstOrNull { it.optStringOrNull("contentModelType") == "productBanner" }?.let(::ProductBanner)
    )
}
