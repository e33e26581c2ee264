package com.brironex.BriroNex.extensions

import com.brironex.data.ShowSummary

/** In a list that shows only rush and lottery prices, a show's regular price is hidden when it has one of those instead. */
fun ShowSummary.shouldHideRegularPrice(hideRegularPrice: Boolean): Boolean =
    hideRegularPrice && (lowPriceForLotteryTickets != null || lowPriceForRushTickets != null)
