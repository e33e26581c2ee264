/*
 * Display data for one similar event. Price, poster image and impression tracking parameters may
 * each be null.
 */
package com.brironex.ui.compose.components.productDetails

import com.brironex.BriroNex.analytics.ImpressionTrackingParams

data class SimilarEventDisplay(
    val id: Int,
    val name: String,
    val price: String?,
    val posterImage: String?,
    val trackingParams: ImpressionTrackingParams?,
)
