/*
 * Turns Contentful JSON into typed content objects. parse finds the item's type, picks the parser
 * from ContentfulParsers whose type matches, and hands it the fields object and the sys id. Items
 * without fields, items of an unknown type and content modules with no references come back as
 * null, and parseArray drops those nulls.
 */
package com.brironex.data.contentful

import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

abstract class ContentfulContent {

    abstract val id: String

    companion object {
        fun parse(json: JSONObject): ContentfulContent? {
            // An item without a fields object yields null instead of throwing.
            if (!json.has("fields")) {
                return null
            }
            val sysObject = json.getJSONObject("sys")
            var typeName = sysObject.getString("type")
            // Entries carry their actual type in the content type's id
            if (typeName == "Entry") {
                typeName = sysObject
                        .getJSONObject("contentType")
                        .getJSONObject("sys")
                        .getString("id")
            }
            val fieldsObject = json.getJSONObject("fields")
            val id = sysObject.getString("id")
            // The first parser with a matching type wins, so list order decides between duplicate
            // types.
            val contentfulParser = ContentfulParsers.firstOrNull { it.type == typeName }
            if (contentfulParser == null) {
                Timber.e("Unknown content type: $typeName. Did you forget to add a new parser to ContentfulParsers?")
                return null
            } else {
                val parsed = contentfulParser.parse(fieldsObject, id)
                // A module whose references all failed to parse, or that had none, is dropped like
                // unparseable content.
                if (parsed is ContentfulContentModule && parsed.references.isEmpty()) {
                    return null
                }
                return parsed
            }
        }

        fun parseArray(json: JSONArray): List<ContentfulContent> {
            val list = ArrayList<ContentfulContent?>()
            // With an empty array the range is empty and the result is an empty list.
            for (i in 0..json
                    .length()-1) {
                val jsonObject = json.getJSONObject(i)
                val contentfulContent = parse(jsonObject)
                list.add(contentfulContent)
            }

            return list.filterNotNull()
        }

        fun parseOrNull(objectKey: String, fromJson: JSONObject): ContentfulContent? {
            // isNull is true both for a missing key and for a JSON null, so either case returns
            // null.
            return if (!fromJson.isNull(objectKey)) {
                parse(fromJson.getJSONObject(objectKey))
            } else null
        }

        fun parseId(objectKey: String, fromJson: JSONObject): String? {
            return if (!fromJson.isNull(objectKey)) {
                // Reads only the referenced item's sys id, without parsing its fields.
                fromJson.getJSONObject(objectKey).getJSONObject("sys").getString("id")
            } else null
        }
    }
}
