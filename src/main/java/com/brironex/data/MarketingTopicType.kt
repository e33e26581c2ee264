/*
 * Marketing topics that Gson writes in lowercase; fromString matches names regardless of case, so
 * "Watchlist" gives WATCHLIST, and maps null or unrecognised input to OTHER.
 */
package com.brironex.data

import com.google.gson.annotations.SerializedName

enum class MarketingTopicType {
    @SerializedName("other") OTHER,
    @SerializedName("watchlist") WATCHLIST,
    @SerializedName("rush") RUSH,
    @SerializedName("lottery") LOTTERY;

    companion object {
        fun fromString(type: String?): MarketingTopicType =
            entries.find { it.name.equals(type, ignoreCase = true) } ?: OTHER
    }
}
