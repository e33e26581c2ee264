/*
 * A show entry that links the content to a numeric show id, parsed for the "show" type.
 */
package com.brironex.data.contentful

import org.json.JSONObject

data class ContentfulShow(override val id: String,
                          val showId: Int,
                          val hideAllocationDate: Boolean): ContentfulContent() {

    companion object : ContentfulParser<ContentfulShow> {
        override val type: String = "show"

        override fun parse(fields: JSONObject, id: String): ContentfulShow {
            return ContentfulShow(
                id = id,
                showId = fields.getInt("id"),
                hideAllocationDate = fields.optBoolean("hideAllocationDate", false)
            )
        }
    }
}
