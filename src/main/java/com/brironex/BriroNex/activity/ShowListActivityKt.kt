/*
 * Adds an extension that opens ShowListActivity for this product list, with an optional analytics
 * source and voucher.
 */
@file:JvmName("ShowListActivityKt")

package com.brironex.BriroNex.activity

import android.content.Context
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.data.contentful.ProductList

fun ProductList.open(context: Context, source: SegmentAnalytics.Source? = null, autoApplyVoucher: String? = null) {
    // The receiver list itself is passed as productList.
    context.startActivity(ShowListActivity.newInstance(context, productList = this, source = source, autoApplyVoucher = autoApplyVoucher))
}
