/*
 * A content module holds a name, the content items it references and an optional visual style. Its
 * companion parses JSON of type contentModule and parses the references recursively through
 * parseArray, so nested items that cannot be parsed are left out. firstReference defaults to the
 * first parsed reference, or null when there are none.
 */
package com.brironex.data.contentful

import org.json.JSONObject

data class ContentfulContentModule(override val id: String,
                              val name: String,
                              val references: List<ContentfulContent>,
                              val style: VisualStyle?,
                              val firstReference: ContentfulContent? = references.firstOrNull()) : ContentfulContent() {

    enum class VisualStyle {
        ScrollingShowList,
        FeaturedScrollingShowList,
        FeaturedLink,
        QuickLinks;

        companion object {
            /**
             * valueOf is case-sensitive, so an unknown name, an empty string or a differently
             * cased name such as quickLinks gives null instead of an exception.
             */
            fun fromString(value: String): VisualStyle? {
                return try {
                    valueOf(value)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
        }
    }

    companion object : ContentfulParser<ContentfulContentModule> {
        override val type: String = "contentModule"

        override fun parse(jsonObject: JSONObject, id: String): ContentfulContentModule {
            val name = jsonObject.optString("name", "")
            // getJSONArray throws JSONException when the references key is missing.
            val references = parseArray(jsonObject.getJSONArray("references"))
            // optString returns an empty string when the key is missing, which fromString turns
            // into a null style.
            val visualStyle = jsonObject.optString("visualStyle")
            val style = VisualStyle.fromString(visualStyle)
            return ContentfulContentModule(id, name, references, style)
        }
    }
}
