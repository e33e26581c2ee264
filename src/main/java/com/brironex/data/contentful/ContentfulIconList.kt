/*
 * Icon list built from JSON. The title and iconItems keys are required, iconItems is converted
 * into ContentfulIconItem values through toTypeList, and body may be null.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeList
import org.json.JSONObject

data class ContentfulIconList(val title: String, val items: List<ContentfulIconItem>, val body: String?) {
    constructor(json: JSONObject) : this(
            json.getString("title"),
            json.getJSONArray("iconItems").toTypeList { ContentfulIconItem(it) },
            json.optStringOrNull("body")
    )
}
