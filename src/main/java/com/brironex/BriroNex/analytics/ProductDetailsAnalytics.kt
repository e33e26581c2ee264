/*
 * Maps product-details UI enums to the tab names and page-location constants used for analytics.
 */
package com.brironex.BriroNex.analytics

import com.brironex.BriroNex.activity.ProductDetailsActivity.Tab
import com.brironex.BriroNex.constants.analytics.ProductPageLocation
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel.ExpandableTextContent

/**
 * This when has no else branch, so adding a Tab value stops compilation until that value gets a
 * name here.
 */
internal fun getAnalyticsName(tab: Tab) = when (tab) {
    Tab.TICKETS -> "tickets"
    Tab.INFO -> "info"
    Tab.VENUE -> "venue"
    Tab.COVID -> "covidProtocols"
}

internal fun getLocation(content: ExpandableTextContent) = when (content) {
    ExpandableTextContent.ABOUT -> ProductPageLocation.About
    ExpandableTextContent.ADDITIONAL_INFO -> ProductPageLocation.AdditionalInfo
    ExpandableTextContent.ADDITIONAL_BODY_COPY -> ProductPageLocation.AdditionalBodyCopy
}
