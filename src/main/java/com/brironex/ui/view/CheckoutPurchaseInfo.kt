/*
 * Shows a checkout order summary: show title, an optional venue, one or two show date lines, the
 * ticket count with section, and optional seat details. The layout is inflated once in init, and
 * each setter looks up its own text view by id and writes to it. setOrder fills the date, section
 * and seat fields from one Order. Callers set the show and venue names separately, through their
 * own setters.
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

class CheckoutPurchaseInfo
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_checkout_purchase_info, this)
    }

    fun setShowName(showName: String) {
        val showTitle = findViewById<FontTextView>(R.id.show_title)
        showTitle.text = showName
    }

    // The condition holds only for a non-null, non-empty name, and the block writes that name into
    // the venue view.
    fun setVenueName(venueName: String?) {
        findViewById<FontTextView>(R.id.venue_name)
            .showOrHideWithCondition({ !venueName.isNullOrEmpty() }) { view ->
                view.findViewById<FontTextView>(R.id.venue_name).text = venueName
            }
    }

    // With hideDates set, both dates are passed as null, which hides both date lines while the
    // section and seat fields still update.
    fun setOrder(order: Order, hideDates: Boolean) {
        setTicketDetails(order, hideDates)
    }

    private fun setTicketDetails(order: Order, hideDates: Boolean) {
        if (context != null) {
            setShowDate(
                if (!hideDates) order.showDateTime else null,
                if (!hideDates) order.partTwoShowDateTime else null
            )
            setTicketSectionText(order.numSeats, order.seatsInfo.sectionName)
            setSeatDetails(order.seatsInfo, order.numSeats)
        }
    }

    // A null first date hides both lines and returns early, whatever partTwoDate holds.
    private fun setShowDate(showDate: Calendar?, partTwoDate: Calendar?) {
        if (showDate == null) {
            findViewById<FontTextView>(R.id.show_date_part_1).visibility = View.GONE
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.GONE
            return
        }

        val showDateFormatted = CalendarUtils.getDateTimeString(context, showDate, Locale.getDefault(), true, true)
        findViewById<FontTextView>(R.id.show_date_part_1).visibility = View.VISIBLE
        // With two dates, each is wrapped in its part-one or part-two string resource. With one,
        // line one shows the bare formatted date and line two is hidden. Visibility is set again
        // in both branches because an earlier call may have set it to GONE.
        if (partTwoDate != null) {
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.VISIBLE
            val partTwoDateFormatted =
                CalendarUtils.getDateTimeString(context, partTwoDate, Locale.getDefault(), true, true)
            findViewById<FontTextView>(R.id.show_date_part_1).text =
                context.getString(R.string.confirmation_showtime_part_1, showDateFormatted)
            findViewById<FontTextView>(R.id.show_date_part_2).text =
                context.getString(R.string.confirmation_showtime_part_2, partTwoDateFormatted)
        } else {
            findViewById<FontTextView>(R.id.show_date_part_2).visibility = View.GONE
            findViewById<FontTextView>(R.id.show_date_part_1).text = showDateFormatted
        }
    }

    // numTickets picks the plural form and is also the first format argument, with the section
    // name second; in English, 1 ticket selects the "one" form.
    private fun setTicketSectionText(numTickets: Int, sectionName: String) {
        findViewById<FontTextView>(R.id.ticket_section).text =
            context.resources.getQuantityString(
                R.plurals.checkout_v3_order_tickets_and_section,
                numTickets, numTickets, sectionName
            )
    }

    // A null result from the formatter hides the seat line; otherwise the text is set and the line
    // is shown.
    private fun setSeatDetails(info: SeatsInfo, numSeats: Int) {
        val formatSeatString = info.getFormattedSeatInfoString(context, numSeats, false)
        if (formatSeatString != null) {
            findViewById<FontTextView>(R.id.seat_details).text = formatSeatString
            findViewById<FontTextView>(R.id.seat_details).visibility = View.VISIBLE
        } else {
            findViewById<FontTextView>(R.id.seat_details).visibility = View.GONE
        }
    }
}
