/*
 * Holds a titled, described list of show summaries built from the JSON fields of a "showList"
 * entry by its companion parser. parse never sets shows, so it stays empty until a caller assigns
 * it.
 */
package com.brironex.data.contentful

import com.brironex.data.ShowSummary
import org.json.JSONObject

data class ContentfulShowList(
    override val id: String,
    override val title: String,
    val description: String,
    val showOnlyRushLotteryPrice: Boolean,
    var shows: List<ShowSummary> = emptyList(),
    override val image: ContentfulImage?,
) : ContentfulContent(), ContentfulTitleProviding, ContentfulImageProviding {
    companion object : ContentfulParser<ContentfulShowList> {
        override val type = "showList"

        override fun parse(fields: JSONObject, id: String) =
            ContentfulShowList(
                id = id,
                image = if (fields.has("image")) ContentfulContent.parseArray(fields.getJSONArray("image")).firstOrNull() as? ContentfulImage else null,
                title = fields.getString("title"),
                description = fields.getString("description"),
                showOnlyRushLotteryPrice = fields.optBoolean("showOnlyRushLotteryPrice", false)
            )
    }
}
