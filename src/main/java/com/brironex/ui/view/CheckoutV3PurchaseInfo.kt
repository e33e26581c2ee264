/*
 * Shows one order's details in a LinearLayout: the show title, an optional venue, one or two show
 * times, a seat count with section, and seat details. setOrder is the entry point for order data.
 * Its isSecondPart flag decides which dates are passed on, and each helper hides its text view
 * when there is nothing to show.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getFormattedSeatInfoString
import com.brironex.data.Order
import com.brironex.data.hold.SeatsInfo
import com.brironex.ui.utils.CalendarUtils

import java.util.Calendar
import java.util.Locale

class CheckoutV3PurchaseInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_checkoutv3_purchase_info, this)
    }

    fun setShowName(showName: String) {
        findViewById<FontTextView>(R.id.show_title).text = showName
    }

    fun setVenueName(venueName: String?) {
        // The condition passed here is true only for a venue name that is neither null nor empty.
        findViewById<FontTextView>(R.id.venue_name).showOrHideWithCondition({ venueName.isNullOrEmpty().not() }) {
            it.findViewById<FontTextView>(R.id.venue_name).text = venueName
        }
    }

    fun setOrder(order: Order, isSecondPart: Boolean) {
        setTicketDetails(order, isSecondPart)
    }

    private fun setTicketDetails(order: Order, isSecondPart: Boolean) {
        if (context != null) {
            // Set Show date
            val showDate = if (isSecondPart) null else order.showDateTime
            // With isSecondPart false, the first date is showDateTime and the second is
            // partTwoShowDateTime. With isSecondPart true, both are null and setShowDate hides
            // both date lines.
            val secondShowDate = if (!isSecondPart) order.partTwoShowDateTime else null
            this.setShowDate(showDate, secondShowDate)

            // Set ticket number and section
            val numberOfSeats = order.numSeats
            val section = order.seatsInfo.sectionName
            this.setTicketSectionText(numberOfSeats, section)

            // Set seat details
            val seatsInfo = order.seatsInfo
            // order.numSeats is passed as the count that the seat formatter receives.
            this.setSeatDetails(seatsInfo, order.numSeats)
        }
    }

    private fun setShowDate(showDate: Calendar?, secondShowDate: Calendar?) {
        // A missing first date hides both lines, even if a second date was given.
        if (showDate == null) {
            findViewById<FontTextView>(R.id.show_date_part_1).visibility = View.GONE
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.GONE
            return
        }

        val firstShowDateFormatted = CalendarUtils.getDateTimeString(context, showDate, Locale.getDefault(), true, true)
        findViewById<FontTextView>(R.id.show_date_part_1).visibility = View.VISIBLE

        // With two dates, each line uses its own part-one or part-two string. With one date, the
        // first line shows the bare formatted date and the second is hidden.
        if (secondShowDate != null) {
            val secondShowDateFormatted = CalendarUtils.getDateTimeString(context, secondShowDate, Locale.getDefault(), true, true)

            findViewById<FontTextView>(R.id.show_date_part_1).text = context.getString(R.string.confirmation_showtime_part_1, firstShowDateFormatted)
            findViewById<FontTextView>(R.id.show_date_part_2).text = context.getString(R.string.confirmation_showtime_part_2, secondShowDateFormatted)
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.VISIBLE
        } else {
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.GONE
            findViewById<FontTextView>(R.id.show_date_part_1).text = firstShowDateFormatted
        }
    }

    private fun setTicketSectionText(numberOfSeats: Int, section: String) {
        // numberOfSeats picks the plural form and is also the first format argument, with section
        // the second. For example, 2 seats in section A uses the form for 2, filled with 2 and A.
        val formattedNumberOfSeats = context.resources.getQuantityString(R.plurals.checkout_v3_order_tickets_and_section, numberOfSeats, numberOfSeats, section)
        findViewById<FontTextView>(R.id.ticket_section).text = formattedNumberOfSeats
    }

    private fun setSeatDetails(seatsInfo: SeatsInfo, numTicketTypes: Int) {
        val seatDetails = seatsInfo.getFormattedSeatInfoString(context, numTicketTypes, false)

        // A null result from the formatter hides the seat details view. Any other result is shown.
        if (seatDetails != null) {
            findViewById<FontTextView>(R.id.seat_details).apply {
                text = seatDetails
                visibility = View.VISIBLE
            }
        } else {
            findViewById<FontTextView>(R.id.seat_details).visibility = View.GONE
        }
    }
}
