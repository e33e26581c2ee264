/*
 * Builds a modal from JSON, where getString throws if "title" or "body" is missing.
 */
package com.brironex.data

import com.brironex.data.contentful.ContentfulAsset
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

data class Modal(val title: String, val body: String, val icon: ContentfulAsset?) {
    constructor(json: JSONObject) : this(
        json.getString("title"),
        json.getString("body"),
        json.toTypeOrNull("icon") { ContentfulAsset(it) }
    )
}
