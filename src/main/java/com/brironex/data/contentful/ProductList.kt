package com.brironex.data.contentful

import com.brironex.data.AnalyticsClass
import com.brironex.data.ShowSummary
import com.brironex.data.propertiesOf
import com.brironex.data.utils.optStringOrNull
import com.segment.analytics.Properties
import java.util.Date
import org.json.JSONObject

/**
 * A list of shows from the CMS; a list read with its results carries the shows too.
 */
data class ProductList(
    val listId: String,
    val listName: String,
    val shouldInlinePromo: Boolean = false,
    val displayShows: List<ShowSummary> = emptyList(),
    val scheduledAt: Date? = null,
    val analyticsId: String? = null,
    val showCount: Int = displayShows.size,
    val description: String? = null,
    val internalName: String? = null,
    val showOnlyRushLotteryPrice: Boolean = false,
    val displayOverrideName: String? = null
) : ContentfulContent(), AnalyticsClass {
    override val id: String get() = listId
    val title: String get() = listName
    val shows: List<ShowSummary> get() = displayShows

    override fun getAnalyticsProperties(): Properties = propertiesOf(
        "list_id" to (analyticsId ?: listId),
        "category" to listName,
        "product_count" to showCount
    )

    companion object : ContentfulParser<ProductList> {
        override val type: String = "showList"

        override fun parse(fields: JSONObject, id: String) = ProductList(
            listId = id,
            listName = fields.getString("title"),
            description = fields.optStringOrNull("description"),
            internalName = fields.optStringOrNull("internalName"),
            showOnlyRushLotteryPrice = fields.optBoolean("showOnlyRushLotteryPrice", false)
        )

        /** A list with its shows: "entryId", "title" and the "results" array. */
        fun parseWithResults(json: JSONObject): ProductList {
            val shows = json.optJSONArray("results")?.let { ShowSummary.from(it) } ?: emptyList()
            return ProductList(
                listId = json.getString("entryId"),
                listName = json.getString("title"),
                displayShows = shows,
                description = json.optStringOrNull("description"),
                internalName = json.optStringOrNull("internalName"),
                showOnlyRushLotteryPrice = json.optBoolean("showOnlyRushLotteryPrice", false)
            )
        }
    }
}
