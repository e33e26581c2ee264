/*
 * Parses search hits into one of two kinds, chosen by the "type" field, that share an id and a
 * display name. Events carry a poster, the lowest price and lottery and rush flags, and can turn
 * into a show summary; collections carry only an image.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** One search hit: an event (show) or a collection; uniqueKey tells hits of both kinds apart. */
sealed class SearchResultItem(json: JSONObject) {
    /**
     * The id is required: getString throws when it is missing.
     */
    val id: String = json.getString("id")
    val displayName: String = json.optString("name")
    /**
     * The class-name prefix keeps an event and a collection with the same id apart, e.g.
     * "Event-12" and "Collection-12".
     */
    val uniqueKey get() = "${javaClass.simpleName}-$id"

    class Event(json: JSONObject) : SearchResultItem(json) {
        val posterImageUrl: String = json.optString("posterImageUrl")
        val posterImageSquareUrl = json.optStringOrNull("posterImageSquareUrl")
        val lowPriceForRegularTickets = json.optJSONObject("lowPriceForRegularTickets")?.let { Price(it) }
        val isLotteryActive = json.optBoolean("isLotteryActive")
        val isRushActive = json.optBoolean("isRushActive")

        /** The summary the search screen's poster grid shows. */
        fun toShowSummary() = ShowSummary(displayName, displayName, id.toInt(), posterImageUrl = posterImageUrl,
            lowPriceForRegularTickets = lowPriceForRegularTickets, isLotteryActive = isLotteryActive, isRushActive = isRushActive)
    }

    class Collection(json: JSONObject) : SearchResultItem(json) {
        val imageUrl: String = json.optString("imageUrl")
    }

    companion object {
        /**
         * Anything other than exactly "collection", including a missing or differently cased type,
         * becomes an event.
         */
        operator fun invoke(json: JSONObject): SearchResultItem =
            if (json.optString("type") == "collection") Collection(json) else Event(json)
    }
}
