/*
 * Turns an entry's fields and id into content of one type.
 */
package com.brironex.data.contentful

import org.json.JSONObject

interface ContentfulParser<T: ContentfulContent> {
    val type: String
    fun parse(fields: JSONObject, id: String): T
}
