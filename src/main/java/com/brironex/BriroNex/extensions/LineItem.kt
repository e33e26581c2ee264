package com.brironex.BriroNex.extensions

import androidx.annotation.DrawableRes
import com.brironex.BriroNex.R
import com.brironex.data.Price
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** One row of an order's receipt: a label and its amount, with optional captions and icon. */
data class LineItem(
    val key: String? = null,
    val value: String? = null,
    val title: String? = null,
    val secondaryText: String? = null,
    val price: String? = null,
    val perTicketFeeCaption: String? = null,
    val faceValueCaption: String? = null,
    val isTaxed: Boolean = false,
    @DrawableRes val trailingIcon: Int? = null,
    val helperText: String? = null,
    val displaySubtext: String? = null,
    val isBold: Boolean = false,
    val crossedOutValue: String? = null,
) {
    val displayPrice: String get() = price ?: value.orEmpty()
}

/** Scans left of the tickets sharing one barcode, per ticket kind. */
data class RedemptionCount(val alias: String, val remainingRedemptions: Int, val totalRedemptions: Int) {
    val label get() = alias
    val remaining get() = remainingRedemptions
    val total get() = totalRedemptions
}

@DrawableRes
fun String.toCardBrandIcon(): Int = when (lowercase(Locale.ROOT).replace(" ", "")) {
    "visa" -> R.drawable.ic_card_visa
    "mastercard" -> R.drawable.ic_card_mastercard
    "amex", "americanexpress" -> R.drawable.ic_card_amex
    "discover" -> R.drawable.ic_card_discover
    "diners", "dinersclub" -> R.drawable.ic_card_diners_club
    else -> R.drawable.ic_card_generic
}

/** The amount with its currency symbol and two decimals, e.g. "$89.50". */
fun Price.getFormattedStringWithDecimal(): String {
    val format = NumberFormat.getCurrencyInstance(locale ?: Locale.US)
    currency?.let { format.currency = Currency.getInstance(it) }
    return format.format(value)
}
