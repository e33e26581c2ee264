package com.brironex.BriroNex.extensions

import com.brironex.data.Price
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** The sum of these amounts, formatted in the first one's currency and locale; null when empty. */
fun List<Price>.getAggregatedTotalStringWithDecimal(): String? {
    val first = firstOrNull() ?: return null
    val format = NumberFormat.getCurrencyInstance(first.locale ?: Locale.US)
    first.currency?.let { format.currency = Currency.getInstance(it) }
    return format.format(sumOf { it.value.toDouble() })
}

/** The price less percentDiscount percent, in the same currency. */
fun applyingPercentDiscount(price: Price, percentDiscount: Float): Price {
    val value = price.value * (100 - percentDiscount) / 100
    val format = NumberFormat.getCurrencyInstance(price.locale ?: Locale.US)
    price.currency?.let { format.currency = Currency.getInstance(it) }
    val display = format.format(value)
    format.maximumFractionDigits = 0
    return Price(price.currency, display, format.format(value), value)
}
