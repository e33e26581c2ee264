/*
 * A related-shows module entry, parsed for the "relatedShowsContentModule" type and keeping only
 * its name.
 */
package com.brironex.data.contentful

import org.json.JSONObject

data class ContentfulRelatedShowsContentModule(override val id: String, val name: String) : ContentfulContent() {

    companion object : ContentfulParser<ContentfulRelatedShowsContentModule> {
        override val type: String = "relatedShowsContentModule"

        override fun parse(fields: JSONObject, id: String): ContentfulRelatedShowsContentModule {
            // optString does not throw when name is missing, unlike getString.
            val name = fields.optString("name")
            return ContentfulRelatedShowsContentModule(id, name)
        }
    }
}
