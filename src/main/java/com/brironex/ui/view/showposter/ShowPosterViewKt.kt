/*
 * Counts the optional rows a show fills on its poster, and the view uses that count for bottom
 * padding.
 */
@file:JvmName("ShowPosterViewKt")

package com.brironex.ui.view.showposter

import com.brironex.data.ShowSummary

fun ShowSummary.getPosterFeaturesCount(showRegularPrice: Boolean) : Int {
    var posterFeaturesCount = 0

    // Lottery and rush prices share one row.
    if (lowPriceForLotteryTickets != null || lowPriceForRushTickets != null) {
        posterFeaturesCount += 1
    }

    if (lowPriceForRegularTickets != null && showRegularPrice) {
        posterFeaturesCount += 1
    }

    if (rating != null) {
        posterFeaturesCount += 1
    }

    return posterFeaturesCount
}
