/*
 * Holds the fields of one impression and turns them into analytics Properties under snake_case
 * keys. referrer and mediaUnit are required and are sent as their paramValue. platform defaults to
 * "android" and every other field defaults to null. @JvmOverloads gives Java callers constructors
 * that leave out the trailing defaulted parameters.
 */
package com.brironex.BriroNex.analytics

import com.brironex.data.propertiesOf
import com.brironex.data.sanitize
import com.segment.analytics.Properties

/** What was shown, where and at which position, for an impression event. */
data class ImpressionTrackingParams @JvmOverloads constructor(
    val productId: Int? = null,
    val collectionId: String? = null,
    val platform: String? = "android",
    val referrer: SegmentAnalytics.Referrer,
    val mediaUnit: SegmentAnalytics.MediaUnit,
    val locationName: String? = null,
    val mediaUrl: String? = null,
    val mediaSubUnit: String? = null,
    val mediaTag: String? = null,
    val revenue: Int? = null,
    val position: Int? = null,
    val mediaUnitPosition: Int? = null,
    val mediaIndex: Int? = null,
) {
    /**
     * Rebuilt on every read and passed through sanitize before it is returned. position is sent
     * counting from one, so a position of 0 goes out as 1.
     */
    val analyticsProperties: Properties
        get() = propertiesOf(
            "product_id" to productId,
            "collection_id" to collectionId,
            "platform" to platform,
            "referrer_url" to referrer.paramValue,
            "media_unit" to mediaUnit.paramValue,
            "media_unit_position" to mediaUnitPosition,
            "location_name" to locationName,
            "media_url" to mediaUrl,
            "media_sub_unit" to mediaSubUnit,
            "media_tag" to mediaTag,
            "revenue" to revenue,
            "position" to position?.plus(1),
            "media_index" to mediaIndex,
        ).sanitize()
}
