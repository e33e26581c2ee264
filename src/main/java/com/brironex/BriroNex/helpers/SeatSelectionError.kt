package com.brironex.BriroNex.helpers

import android.content.Context
import androidx.annotation.StringRes
import com.brironex.BriroNex.R
import com.brironex.data.ColoredPrice
import com.brironex.data.SelectedSeat

/**
 * messageResId is null for errors that have no localized text of their own; getMessage then
 * returns the error's own message or null.
 */
sealed class SeatSelectionError(
        @StringRes private val messageResId: Int?,
        needValidPrices: Boolean,
        needValidSeats: Boolean
) {
    /**
     * Called if no ticket prices are available.
     */
    object NoTicketsAvailable : SeatSelectionError(R.string.seat_selection_no_seats_available_message, true, false)

    /**
     * Returned when requesting localized inventory items fails - includes the error message.
     */
    data class InventoryItemsFailed internal constructor(val errorMessage: String?, private val firstCall: Boolean) : SeatSelectionError(null, false, false)

    /**
     * Called if the user has not selected any seats.
     */
    object NoSeatsSelected : SeatSelectionError(null, false, true)

    /**
     * Called if the user has not selected enough seats.
     */
    data class TooFewSeats(val minSeats: Int) : SeatSelectionError(R.string.seat_selection_too_few_seats_selected, false, true)

    /**
     * Called if the user has selected too many seats.
     */
    data class TooManySeats(val maxSeats: Int) : SeatSelectionError(R.string.seat_selection_too_many_seats_selected, true, true)

    /**
     * Called if all selected seats aren't priced equally.
     */
    object DifferentlyPricedSeats : SeatSelectionError(R.string.seat_selection_different_prices, true, true)

    /**
     * Called if a seat selection contains orphan seats.
     */
    object NoOrphanSeats : SeatSelectionError(R.string.seat_selection_orphan_seats_message, false, false)

    /**
     * Called if a seat selection does not contain consecutive seats.
     */
    object NonConsecutiveSeats : SeatSelectionError(R.string.seat_selection_non_consecutive_seats_message, false, false)

    fun getMessage(context: Context): String? {
        /**
         * InventoryItemsFailed carries its own message text. Every other case formats its string
         * resource, passing the seat limit for the two count errors.
         */
        return if (this is InventoryItemsFailed) errorMessage else messageResId?.let {
            when (this) {
                is TooFewSeats -> context.getString(it, minSeats)
                is TooManySeats -> context.getString(it, maxSeats)
                else -> context.getString(it)
            }
        }
    }

    companion object {
        fun getError(prices: List<ColoredPrice>?, selectedSeats: List<SelectedSeat>?,
                     violation: SelectedSeatsViolation?, minSeats: Int, maxSeats: Int): SeatSelectionError? {
            // Order sets precedence: no seats beats no prices, and a layout violation is reported
            // before count or price problems.
            return when {
                selectedSeats.isNullOrEmpty() -> SeatSelectionError.NoSeatsSelected
                prices.isNullOrEmpty() -> SeatSelectionError.NoTicketsAvailable
                violation != null -> when (violation) {
                    SelectedSeatsViolation.NO_ORPHAN_SEATS -> SeatSelectionError.NoOrphanSeats
                    SelectedSeatsViolation.CONSECUTIVE_SEATS -> SeatSelectionError.NonConsecutiveSeats
                }
                // For example, with maxSeats 4, five selected seats give TooManySeats(4).
                selectedSeats.size > maxSeats -> SeatSelectionError.TooManySeats(maxSeats)
                selectedSeats.isNotEmpty() && selectedSeats.size < minSeats -> SeatSelectionError.TooFewSeats(minSeats)
                else -> {
                    // first() cannot throw here because the first branch already caught a null or
                    // empty list. For example, seat prices 50, 50, 60 give DifferentlyPricedSeats.
                    val initialSeatPriceValue = selectedSeats.first().priceValue
                    if (selectedSeats.any { it.priceValue != initialSeatPriceValue }) {
                        SeatSelectionError.DifferentlyPricedSeats
                    } else {
                        // Null means the selection passes every check.
                        null
                    }
                }
            }
        }
    }
}
