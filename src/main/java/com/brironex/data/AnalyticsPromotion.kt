package com.brironex.data

import com.segment.analytics.Properties

/** A promoted item (a discover list or featured image), in the shape of Segment's promotion events. */
class AnalyticsPromotion(
    private val id: String,
    private val name: String?,
    private val creative: String,
    private val showId: Int? = null,
    private val imageUrl: String? = null,
    private val internalName: String? = null,
) : AnalyticsClass {
    override fun getAnalyticsProperties(): Properties = propertiesOf(
        "promotion_id" to id,
        "name" to name,
        "creative" to creative,
        "show_id" to showId,
        "image_url" to imageUrl,
        "internal_name" to internalName,
    )
}
