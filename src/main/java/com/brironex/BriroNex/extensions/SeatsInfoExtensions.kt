/*
 * Builds the display text for a seat hold: the section name with its row and seats, a seat line
 * chosen by plural form that can be set in bold, and a multi-paragraph details text.
 * getSectionAndSeatInfoString falls back to the bare section name when getFormattedSeatInfoString
 * yields null. getSeatsString supplies the seat range used in that line.
 */
package com.brironex.BriroNex.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan

import com.brironex.BriroNex.R
import com.brironex.data.hold.SeatsInfo

fun SeatsInfo.getSectionAndSeatInfoString(context: Context): String? {
    val seatInfoString = getFormattedSeatInfoString(context)
    return if (seatInfoString != null) {
        "$sectionName, $seatInfoString"
    } else {
        sectionName
    }
}

/** numSeats picks the plural form (by default from endSeat); isBold sets the whole text in bold. */
fun SeatsInfo.getFormattedSeatInfoString(context: Context, numSeats: Int = if (endSeat != null) 2 else 1, isBold: Boolean = false): Spanned? {
    // Without a row there is no seat line, so getSectionAndSeatInfoString then returns only the
    // section name.
    row ?: return null

    return startSeat?.let {
        // A missing startSeat also yields null. The default numSeats is 2 when endSeat is set, so
        // a range such as seats 5 to 8 takes the plural form.
        SpannableString.valueOf(context.resources.getQuantityString(
            R.plurals.checkout_seat_details,
            numSeats,
            row,
            getSeatsString())).apply { if (isBold) setSpan(StyleSpan(Typeface.BOLD), 0, length, 0) }
    }
}

fun SeatsInfo.getSpannableSeatsDetailsString(context: Context): Spanned? {
    val row = row
    val seatsDetails = seatsDetails
    if (row == null || seatsDetails.isNullOrEmpty()) {
        return null
    }

    return SpannedString.valueOf(SpannableStringBuilder().apply {
        seatsDetails.forEachIndexed { index, seatDetails ->
            append(seatDetails.getFormattedSpannableStringBuilder(context, row))
            // The separator goes only between entries, so the text never ends with blank lines.
            if (index < seatsDetails.size - 1) {
                append("\n\n")
            }
        }
    })
}

/**
 * For example, startSeat 5 and endSeat 8 give "5 - 8", while no endSeat gives just "5".
 */
fun SeatsInfo.getSeatsString() = "$startSeat${endSeat?.let { " - $it" } ?: ""}"
