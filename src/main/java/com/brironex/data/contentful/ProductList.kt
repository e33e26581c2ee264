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
    /** How many products the list holds, of which [shows] may carry only the first. */
    val totalProductCount: Int get() = showCount

    /** The form SearchPage's old-format reader calls; nothing reads a list's logo image or image urls. */
    @Suppress("UNUSED_PARAMETER")
    constructor(listId: String, listName: String, showOnlyRushLotteryPrice: Boolean, shows: List<ShowSummary>, logoImage: ContentfulAsset?, imageUrls: String) :
        this(listId, listName, displayShows = shows, showOnlyRushLotteryPrice = showOnlyRushLotteryPrice)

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
