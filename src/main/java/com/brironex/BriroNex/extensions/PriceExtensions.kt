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
