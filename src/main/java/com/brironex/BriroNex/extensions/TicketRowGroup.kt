/*
 * Summarises one row group of tickets as a receipt LineItem. seatRange collapses the seat list to
 * its first and last seat in sort order. toLineItem uses that range in a row-based title when the
 * row name is set; otherwise it titles the item with fallbackLabel and a count. seats is mutable,
 * so quantity and range reflect its contents at the time of the call.
 */
package com.brironex.BriroNex.extensions

import android.content.Context

import com.brironex.BriroNex.R

/**
 * A logical grouping of tickets that share the same row name (or lack thereof).
 */
class TicketRowGroup(
    val rowName: String,
    val sectionName: String,
    val fallbackLabel: String,
    val salePriceDisplay: String,
    val isTaxed: Boolean,
    val perTicketFeeDisplay: String?,
    val faceValueDisplay: String?,
    val seats: MutableList<String>,
) {
    /**
     * ["10", "2", "B", "A", ""] sorts to 2, 10, A, B and gives "2-B"; one distinct seat gives that
     * seat alone, no seats give "", and gaps are not shown, so 1 and 4 give "1-4".
     */
    fun seatRange(): String {
        // Numeric seats first in numeric order, then the rest alphabetically
        val sorted = seats
            .filter { it.isNotEmpty() }
            .sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() ?: 0 }, { it }))

        val first = sorted.firstOrNull() ?: return ""
        val last = sorted.last()
        return if (first == last) first else "$first-$last"
    }

    fun toLineItem(context: Context): LineItem {
        val taxSuffix = if (isTaxed) "*" else ""
        // Counts every seat entry, including the empty strings that seatRange drops.
        val quantity = seats.size
        val price = if (quantity > 1) {
            context.getString(R.string.receipt_item_price_each, salePriceDisplay)
        } else {
            salePriceDisplay
        }
        // The fee caption is formatted with the quantity and the fee display, and it is null when
        // there is no fee.
        val perTicketFee = perTicketFeeDisplay?.let {
            context.getString(R.string.receipt_item_fee_caption, quantity, it)
        }

        // A blank but non-empty row name still takes this branch; the section becomes secondary
        // text only when it is not blank.
        return if (rowName.isNotEmpty()) {
            LineItem(
                title = "${context.getString(R.string.receipt_item_seat_row, rowName, seatRange())}$taxSuffix",
                secondaryText = sectionName.takeIfNotBlank(),
                price = price,
                perTicketFeeCaption = perTicketFee,
                faceValueCaption = faceValueDisplay,
                isTaxed = isTaxed,
            )
        } else {
            // A single ticket, or none, shows no count; the trailing asterisk marks taxed items in
            // both title forms.
            val quantitySuffix = if (quantity > 1) {
                context.getString(R.string.receipt_item_count_suffix, quantity)
            } else {
                ""
            }

            LineItem(
                title = "$fallbackLabel$quantitySuffix$taxSuffix",
                price = price,
                perTicketFeeCaption = perTicketFee,
                faceValueCaption = faceValueDisplay,
                isTaxed = isTaxed,
            )
        }
    }
}
