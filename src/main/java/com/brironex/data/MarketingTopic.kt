/*
 * Parses a marketing topic and its per-medium subscriptions from JSON, each medium built by its
 * own constructor.
 */
package com.brironex.data

import com.brironex.data.utils.toTypeList
import org.json.JSONObject

/** A kind of marketing message the customer can subscribe to, with a subscription per medium. */
data class MarketingTopic(
    val title: String,
    val subtitle: String,
    val type: MarketingTopicType,
    val mediums: List<MarketingTopicMedium>,
) {
    /**
     * A missing title or subtitle becomes an empty string; a missing mediums array reaches
     * toTypeList as null.
     */
    constructor(json: JSONObject) : this(
        json.optString("title"),
        json.optString("subtitle"),
        MarketingTopicType.fromString(json.optString("type")),
        json.optJSONArray("mediums").toTypeList { MarketingTopicMedium(it) },
    )
}

data class MarketingTopicMedium(val id: Int, val medium: MarketingMedium, val isSubscribed: Boolean) {
    /**
     * A missing id gives 0 and a missing isSubscribed gives false.
     */
    constructor(json: JSONObject) : this(json.optInt("id"), MarketingMedium.fromString(json.optString("medium")), json.optBoolean("isSubscribed"))
}
