/*
 * Shows a hold's review details by inflating a fixed layout into this ConstraintLayout and filling
 * its views: poster, title, venue, show date or dates, ticket section, seat details and a price
 * breakdown. Callers set the poster, title and venue on their own. setHold fills everything else.
 * It first clears the price container, then appends label/value rows to it, sets the total and
 * ticket texts, and wires the seats button. Rows are only ever appended, so clearing first keeps
 * repeated setHold calls from stacking duplicate rows.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getAggregatedTotalStringWithDecimal
import com.brironex.BriroNex.extensions.getFormattedSeatInfoString
import com.brironex.BriroNex.extensions.getFormattedStringWithDecimal
import com.brironex.BriroNex.extensions.getRoundedPercentageSavings
import com.brironex.data.Order
import com.brironex.data.hold.Hold
import com.brironex.data.hold.SeatsInfo
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.dialogs.SeatsDetailsDialog
import com.brironex.ui.view.showposter.ShowPosterImageView

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class HoldReviewDetailsView : ConstraintLayout {

    /**
     * Removes every row added by addPriceItem, so it must run before any price setter.
     */
    private fun clearPriceItems() {
        findViewById<LinearLayout>(R.id.price_line_items).removeAllViews()
    }

    fun setPosterUrl(posterUrl: String?) {
        findViewById<ShowPosterImageView>(R.id.poster_image).setImageURI(posterUrl)
    }

    fun setShowName(showName: String) {
        findViewById<FontTextView>(R.id.show_title).text = showName
    }

    /**
     * A null venue hides the view with GONE so it takes no space. A non-null venue must set
     * VISIBLE again because an earlier null call may have hidden it.
     */
    fun setVenueName(venueName: String?) {
        if (venueName != null) {
            findViewById<FontTextView>(R.id.venue_name).text = venueName
            findViewById<FontTextView>(R.id.venue_name).visibility = View.VISIBLE
        } else {
            findViewById<FontTextView>(R.id.venue_name).visibility = View.GONE
        }
    }

    /**
     * Appends a subtotal row and sets the total. A fees row is added only when the fee value is
     * positive, so a value of 0 adds no row. A vouchers row is added only when the aggregated
     * discount string is non-null.
     */
    private fun setPriceDetails(order: Order) {
        addPriceItem(context.getString(R.string.checkout_subtotal), order.basePriceObject.price.getFormattedStringWithDecimal())
        findViewById<FontTextView>(R.id.total_price_text).text = order.total.getFormattedStringWithDecimal()

        val fees = order.totalFees
        setFees(if (fees.value > 0) fees.getFormattedStringWithDecimal() else null)
        setVouchersAndCredits(order.discountPrices.getAggregatedTotalStringWithDecimal())
    }

    /**
     * Clearing comes first. The price rows then appear in the order subtotal, fees, vouchers and
     * savings, because each setter appends.
     */
    fun setHold(hold: Hold, timeZone: TimeZone, hideShowDate: Boolean) {
        clearPriceItems()
        setPriceDetails(hold)
        setTicketDetails(hold, timeZone, hideShowDate)
        setSeatsInformation(hold.seatsInfo)
    }

    /**
     * Fees and vouchers rows appear only when their aggregated strings are non-null. The savings
     * row is last.
     */
    private fun setPriceDetails(hold: Hold) {
        addPriceItem(context.getString(R.string.checkout_subtotal), hold.baseTotalPrice.getFormattedStringWithDecimal())
        findViewById<FontTextView>(R.id.total_price_text).text = hold.calculatedTotalPrice.getFormattedStringWithDecimal()
        setFees(hold.feePrices.getAggregatedTotalStringWithDecimal())
        setVouchersAndCredits(hold.discountPrices.getAggregatedTotalStringWithDecimal())
        setSavingPercentage(hold.getRoundedPercentageSavings())
    }

    private fun setTicketDetails(hold: Hold, timeZone: TimeZone, hideShowDate: Boolean) {
        // When context is null, every ticket field keeps its earlier content.
        if (context != null) {
            // With hideShowDate true, both arguments are null, which makes setShowDate hide the
            // date view.
            setShowDate(
                if (!hideShowDate) hold.getShowDate(timeZone) else null,
                if (!hideShowDate) hold.getPartTwoShowDate(timeZone) else null
            )
            setTicketSectionText(hold.numSeats, hold.seatsInfo.sectionName)
            findViewById<FontTextView>(R.id.ticket_price_summary).text = hold.basePriceBreakdown
            setSeatDetails(hold.seatsInfo, hold.numSeats)
        }
    }

    /**
     * Both dates are formatted into a two-date template, and one date alone is formatted on its
     * own. A second date without a first is ignored, because a null first date hides the view.
     */
    private fun setShowDate(date: Calendar?, partTwoDate: Calendar?) {
        if (date != null) {
            findViewById<FontTextView>(R.id.show_date).visibility = View.VISIBLE
            if (partTwoDate != null) {
                val datePartOne = CalendarUtils.getDateTimeString(context, date, Locale.getDefault(), true, true)
                val datePartTwo = CalendarUtils.getDateTimeString(context, partTwoDate, Locale.getDefault(), true, true)
                findViewById<FontTextView>(R.id.show_date).text = context.getString(
                    R.string.showtime_selected_two_date_header,
                    datePartOne,
                    datePartTwo
                )
            } else {
                findViewById<FontTextView>(R.id.show_date).text = CalendarUtils.getDateTimeString(context, date, Locale.getDefault(), true)
            }
        } else {
            findViewById<FontTextView>(R.id.show_date).visibility = View.GONE
        }
    }

    /**
     * getQuantityString picks the plural form by numSeats and then formats numSeats and
     * sectionName into it. For example, 1 selects the "one" form on English locales.
     */
    private fun setTicketSectionText(numSeats: Int, sectionName: String) {
        findViewById<FontTextView>(R.id.ticket_section).text =
            context.resources.getQuantityString(R.plurals.order_tickets_and_section, numSeats, numSeats, sectionName)
    }

    private fun setFees(feesText: String?) {
        if (feesText != null) {
            addPriceItem(context.getString(R.string.checkout_fees), feesText)
        }
    }

    private fun setVouchersAndCredits(vouchers: String?) {
        if (vouchers != null) {
            addPriceItem(context.getString(R.string.checkout_voucher), vouchers)
        }
    }

    /**
     * A null, zero or negative value adds nothing. A value such as 15 adds a row with an empty
     * label and the savings note in the value column.
     */
    private fun setSavingPercentage(percentageSavings: Int?) {
        if (percentageSavings != null && percentageSavings > 0) {
            addPriceItem(
                "",
                resources.getString(R.string.ticket_selection_savings_note, percentageSavings)
            )
        }
    }

    /**
     * Opens a new dialog on every tap.
     */
    private fun onClickSeatsInfo(seatsInfo: SeatsInfo) {
         SeatsDetailsDialog(context, seatsInfo).show()
    }

    /**
     * The button shows only when seatsDetails has entries. The listener is still set either way,
     * and it captures this seatsInfo, replacing any listener from an earlier call.
     */
    private fun setSeatsInformation(seatsInfo: SeatsInfo) {
        if (context != null) {
            findViewById<FontTextView>(R.id.seats_info_button).visibility =
                if (seatsInfo.seatsDetails.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<FontTextView>(R.id.seats_info_button).setOnClickListener {
                onClickSeatsInfo(seatsInfo)
            }
        }
    }

    /**
     * The seat details view is hidden whenever the extension returns null for this seatsInfo and
     * seat count.
     */
    private fun setSeatDetails(seatsInfo: SeatsInfo, numSeats: Int) {
        val formattedStringDetail = seatsInfo.getFormattedSeatInfoString(
            context,
            numSeats
        )

        if (formattedStringDetail != null) {
            findViewById<FontTextView>(R.id.seat_details).text = formattedStringDetail
            findViewById<FontTextView>(R.id.seat_details).visibility = View.VISIBLE
        } else {
            findViewById<FontTextView>(R.id.seat_details).visibility = View.GONE
        }
    }

    /**
     * Used for inflation from XML, and passes 0 as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Runs for both constructors and inflates the layout into this view, so every findViewById
     * call here resolves to its children.
     */
    init {
        View.inflate(context, R.layout.view_hold_review_details, this)
    }

    /**
     * Each call appends one horizontal row, with the label aligned to the start and the value
     * aligned to the end.
     */
    private fun addPriceItem(label: String, value: String) {
        val row = LinearLayout(context)
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.orientation = LinearLayout.HORIZONTAL
        row.visibility = View.VISIBLE

        row.addView(createTextView(label, false))
        row.addView(createTextView(value, true))

        findViewById<LinearLayout>(R.id.price_line_items).addView(row)
    }

    private fun createTextView(text: String, alignRight: Boolean): FontTextView {
        val textView = FontTextView(context)
        textView.setFont(FontUtils.Font.HKGrotesk_Regular)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Both text views get weight 0.5, so the row's leftover width is split evenly between
        // label and value. TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the
        // weight applies in this row.
        textView.layoutParams = TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f)
        textView.gravity = if (alignRight) Gravity.END else Gravity.START
        textView.setTextColor(Color.BLACK)
        textView.text = text
        return textView
    }
}
