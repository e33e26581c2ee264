package com.brironex.data

import org.json.JSONObject

/** A staff member's pick of a show: the poster, their quote and an animated head linking to their video. */
data class StaffPick(
    val showId: Int,
    val imageURL: String,
    val quote: String,
    val talkingHead: String
) {
    constructor(fields: JSONObject) : this(
        fields.getString("contentKey").toInt(),
        fields.optString("imageURL"),
        fields.optString("quote"),
        fields.optString("talkingHead")
    )
}

fun StaffPick.toAnalyticsPromotion(showId: Int) =
    AnalyticsPromotion("staff_pick_$showId", quote, "staff_pick", showId, imageURL)
