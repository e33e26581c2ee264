/*
 * A page entry with a title and a list of child content, built by its companion parser for the
 * "page" type.
 */
package com.brironex.data.contentful

import org.json.JSONObject

data class ContentfulPage(override val id: String,
                          override val title: String,
                          val content: MutableList<ContentfulContent>) : ContentfulContent(), ContentfulTitleProviding {

    companion object : ContentfulParser<ContentfulPage> {
        override val type: String = "page"

        override fun parse(fields: JSONObject, id: String): ContentfulPage {
            return ContentfulPage(
                id = id,
                title = fields.getString("title"),
                content = parseArray(fields.getJSONArray("content")).toMutableList()
            )
        }
    }
}
