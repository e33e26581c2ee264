package com.brironex.data.contentful

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/**
 * A button or banner of the CMS that opens a url.
 */
data class ContentfulLink(override val id: String, val title: String, val url: String, val image: ContentfulImage?, val deepLink: String = "") : ContentfulContent() {
    /** A discover entry: "entryId", "title", "url", an optional "imageUrl" and an optional in-app "deepLink". */
    constructor(json: JSONObject) : this(
        json.getString("entryId"),
        json.getString("title"),
        json.optString("url", ""),
        json.optStringOrNull("imageUrl")?.let { ContentfulImage(json.getString("entryId"), it) },
        json.optString("deepLink", "")
    )

    companion object : ContentfulParser<ContentfulLink> {
        override val type: String = "link"

        override fun parse(fields: JSONObject, id: String) = ContentfulLink(
            id,
            fields.optString("title", ""),
            fields.optString("url", ""),
            parseOrNull("image", fields) as? ContentfulImage,
            fields.optString("deepLink", "")
        )
    }
}
