/*
 * Picks string resources for order confirmation: SHOW gets its own wording, and every other
 * product type shares the non-show one.
 */
package com.brironex.BriroNex.extensions

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.brironex.BriroNex.R
import com.brironex.data.ProductType

@StringRes
fun ProductType.getOrderConfirmationTitle(isToday: Boolean): Int = when (this) {
    // The title also changes with whether the order is for today.
    ProductType.SHOW -> if (isToday) R.string.confirmation_title_today_show else R.string.confirmation_title_future_show
    else -> if (isToday) R.string.confirmation_title_today_non_show else R.string.confirmation_title_future_non_show
}

@PluralsRes
fun ProductType.getPostPurchaseStringHeaderId(): Int =
    if (this == ProductType.SHOW) R.plurals.upcoming_order_post_purchase_show else R.plurals.upcoming_order_post_purchase_non_show
