package com.brironex.BriroNex.extensions

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

import com.brironex.BriroNex.R
import com.brironex.data.hold.SeatsInfo

fun SeatsInfo.getSectionAndSeatInfoString(context: Context): String? {
    val seatInfoString = getFormattedSeatInfoString(context)
    return if (seatInfoString != null) {
        "$sectionName, $seatInfoString"
    } else {
        // Falls back to the section name alone when there is no row or start seat.
        sectionName
    }
}

fun SeatsInfo.getFormattedSeatInfoString(context: Context): Spanned? {
    // Without a row there is no seat text at all, even when seats are set; a missing startSeat
    // also yields null.
    row ?: return null

    return startSeat?.let {
        SpannableString.valueOf(context.resources.getQuantityString(
            R.plurals.checkout_seat_details,
            if (endSeat != null) 2 else 1,
            row,
            getSeatsString()))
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
            // The blank-line separator goes only between entries, so nothing trails the last one.
            if (index < seatsDetails.size - 1) {
                append("\n\n")
            }
        }
    })
}

/**
 * For example, startSeat 5 and endSeat 8 give "5 - 8"; with no endSeat the result is "5".
 */
fun SeatsInfo.getSeatsString() = "$startSeat${endSeat?.let { " - $it" } ?: ""}"
