package com.brironex.data.contentful

import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/** One entry of a CMS icon list: its title and icon image. */
data class ContentfulIconItem(val title: String, val icon: ContentfulAsset?) {
    constructor(json: JSONObject) : this(json.optString("title"), json.toTypeOrNull("icon") { ContentfulAsset(it) })
}
