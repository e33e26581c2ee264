/*
 * Plain values for parts of the product page: a press quote, the alert and ticket footers, the
 * header, and the venue block with optional map coordinates.
 */
package com.brironex.ui.compose.components.productDetails

import com.brironex.data.HeaderTag
import com.brironex.ui.compose.components.VenueExtraInfoDisplay
import com.google.android.gms.maps.model.LatLng

data class PressReviewDisplay(val content: String, val publication: String)

data class ProductDetailsAlertFooterDisplay(val buttonTitle: String, val description: String)

/** [backupImageUrl] (the poster) is shown when there is no [imageUrl]. */
data class ProductDetailsHeaderDisplay(
    val backupImageUrl: String?,
    val imageUrl: String?,
    val productHeader: String,
    val shortRunTimeText: String?,
    val useShortAgeDescription: String?,
    val infoTags: List<HeaderTag>,
    val videoUrl: String?,
)

/**
 * fromPrice and saveMessage are optional and appear only when given.
 */
data class ProductDetailsTicketsFooterDisplay(val purchaseButtonString: String, val saveMessage: String?, val fromPrice: String?)

/**
 * coordinates are optional, so a venue can have no map position.
 */
data class ProductDetailsVenueContent(
    val name: String,
    val address: String?,
    val coordinates: LatLng?,
    val extraInfo: List<VenueExtraInfoDisplay>,
)
