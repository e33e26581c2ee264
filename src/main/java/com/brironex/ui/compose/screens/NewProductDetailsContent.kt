/*
 * Gathers everything the product page draws into one immutable value, built from display types
 * defined with the page's components. It holds the header info, the ticket and alert footers,
 * key-details rows (such as the one getCategoriesViewDisplay builds), text sections, lists of
 * cast, similar events, press quotes and callouts, and a promotional banner. productId and
 * hasMediaItems are plain values beside the sections. Because these are data classes, two contents
 * with equal fields compare equal.
 */
package com.brironex.ui.compose.screens

import com.brironex.ui.compose.components.AffiliateLinkDisplay
import com.brironex.ui.compose.components.AviosFooterBannerDisplay
import com.brironex.ui.compose.components.ExpandableTextViewDisplay
import com.brironex.ui.compose.components.ExpandingViewDisplay
import com.brironex.ui.compose.components.PromotionCardViewDisplay
import com.brironex.ui.compose.components.productDetails.CalloutDisplay
import com.brironex.ui.compose.components.productDetails.PressReviewDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsAlertFooterDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsHeaderDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsTicketsFooterDisplay
import com.brironex.ui.compose.components.productDetails.ShowScoreDisplay
import com.brironex.ui.compose.components.productDetails.SimilarEventDisplay
import com.brironex.ui.compose.components.productDetails.StarOnStageDisplay

/** Everything the product page shows; a null or empty section is not shown. */
data class NewProductDetailsContent(
    val headerSection: String?,
    val productId: Int,
    val infoSection: ProductDetailsHeaderDisplay,
    val ticketsFooter: ProductDetailsTicketsFooterDisplay?,
    val aviosDisplay: AviosFooterBannerDisplay?,
    val regularTicketsAlertFooter: ProductDetailsAlertFooterDisplay?,
    val keyDetailsItems: List<ExpandingViewDisplay>?,
    val hasMediaItems: Boolean,
    val affiliateLinkDisplay: AffiliateLinkDisplay?,
    val aboutSection: ExpandableTextViewDisplay?,
    val tellMeMore: ExpandableTextViewDisplay?,
    val showScoreReviewsContent: ShowScoreReviewsContent?,
    val starsOnStageSection: List<StarOnStageDisplay>?,
    val similarEventsSection: List<SimilarEventDisplay>?,
    val pressQuotesSection: List<PressReviewDisplay>?,
    val calloutsSection: List<CalloutDisplay>?,
    val promotionalBanner: PromotionCardViewDisplay?,
)

/**
 * The reviews section: one heading and its list of review cards.
 */
data class ShowScoreReviewsContent(val reviewTitle: String, val reviews: List<ShowScoreDisplay>)
