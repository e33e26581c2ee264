/*
 * Parses a home ad entry from CMS JSON and exposes its analytics promotion through an extension
 * property.
 */
package com.brironex.data.contentful

import com.brironex.data.AnalyticsPromotion
import com.brironex.data.Modal
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/** A home ad: a looping muted video with a headline, opening a link or a modal. */
data class AdUnit(
    val id: String,
    val headline: String?,
    val videoUrl: String,
    val url: String?,
    val modal: Modal?,
    val internalName: String?
) {
    /**
     * Missing entryId and videoUrl become empty strings rather than failing; the other fields fall
     * back to null.
     */
    constructor(json: JSONObject) : this(
        json.optString("entryId"),
        json.optStringOrNull("headline"),
        json.optString("videoUrl", ""),
        json.optStringOrNull("url"),
        json.toTypeOrNull("modal") { Modal(it) },
        json.optStringOrNull("internalName")
    )
}

/**
 * Built anew on each access from the entry id, the headline, the string "ad_unit" and
 * internalName.
 */
val AdUnit.analytics: AnalyticsPromotion
    get() = AnalyticsPromotion(id, headline, "ad_unit", internalName = internalName)
