/*
 * Renders a checkout hold as an order summary: show name, showtimes, ticket count and section,
 * seat details, subtotal, fees, voucher discount and total. Assigning a non-null details value
 * fills the views through initWithDetails, which hands each section to a helper. Optional rows go
 * through showOrHideWithCondition with a condition on their data. Button clicks are forwarded to
 * the optional listener.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.brironex.BriroNex.R
import android.widget.TextView
import com.brironex.BriroNex.extensions.getAggregatedTotalStringWithDecimal
import com.brironex.BriroNex.extensions.getFormattedSeatInfoString
import com.brironex.BriroNex.extensions.getFormattedStringWithDecimal
import com.brironex.BriroNex.viewmodel.CheckoutDetails
import com.brironex.data.Show
import com.brironex.data.hold.Hold
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.dialogs.SeatsDetailsDialog
import java.util.Locale

class OrderSummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * These are getters, so each access repeats the findViewById lookup, and they resolve only
     * after init inflates the layout.
     */
    private val full_summary_button get() = findViewById<View>(R.id.full_summary_button)
    private val add_voucher_button get() = findViewById<View>(R.id.add_voucher_button)
    private val show_name get() = findViewById<TextView>(R.id.show_name)
    private val subtotal_text get() = findViewById<TextView>(R.id.subtotal_text)
    private val total_price_text get() = findViewById<TextView>(R.id.total_price_text)
    private val fees_group get() = findViewById<View>(R.id.fees_group)
    private val fees_price_text get() = findViewById<TextView>(R.id.fees_price_text)
    private val voucher_label get() = findViewById<TextView>(R.id.voucher_label)
    private val voucher_price_text get() = findViewById<TextView>(R.id.voucher_price_text)
    private val voucher_group get() = findViewById<View>(R.id.voucher_group)
    private val tickets_label get() = findViewById<TextView>(R.id.tickets_label)
    private val seats_info_button get() = findViewById<View>(R.id.seats_info_button)
    private val seats_info_label get() = findViewById<TextView>(R.id.seats_info_label)
    private val part_1_showtime_info get() = findViewById<TextView>(R.id.part_1_showtime_info)
    private val part_2_showtime_info get() = findViewById<TextView>(R.id.part_2_showtime_info)

    /**
     * Only a non-null assignment fills the views again; setting null leaves the previous values on
     * screen.
     */
    var details: CheckoutDetails? = null
        set(value) {
            field = value

            if (value != null) {
                initWithDetails(value)
            }
        }

    /**
     * This is read at click time, so it can be set after init; while it is null, clicks do
     * nothing.
     */
    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_order_summary, this)

        full_summary_button.setOnClickListener { listener?.onFullSummaryClicked() }
        // The full summary button gets a click handler but starts GONE, and nothing in this class
        // makes it visible.
        full_summary_button.visibility = View.GONE
        add_voucher_button.setOnClickListener { listener?.onAddVoucherClicked() }
    }

    private fun initWithDetails(details: CheckoutDetails) {
        val hold = details.hold
        val production = details.production

        show_name.text = production.product.name
        setShowtime(hold, production.show)
        setSeatDetails(hold)
        subtotal_text.text = hold.baseTotalPrice.getFormattedStringWithDecimal()

        total_price_text.text = hold.calculatedTotalPrice.getFormattedStringWithDecimal()

        // A null or empty aggregated fee string fails the condition, and the fee text is written
        // only inside the block passed with it.
        val fees = hold.feePrices.getAggregatedTotalStringWithDecimal()
        fees_group.showOrHideWithCondition({ !fees.isNullOrEmpty() }) {
            this@OrderSummaryView.fees_price_text.text = fees
        }

        setVoucherIfNeeded(hold)
    }

    private fun setVoucherIfNeeded(hold: Hold) {
        val voucherLabel = hold.voucherCode
        val totalDiscount = hold.discountPrices.getAggregatedTotalStringWithDecimal()

        // The voucher row needs both a code and a non-empty aggregated discount. For example, a
        // code with no discount amount keeps the row hidden and shows the add voucher button,
        // because the two views always take opposite visibility.
        val labelExists = !voucherLabel.isNullOrEmpty()
        val amountExists = !totalDiscount.isNullOrEmpty()
        val canShow = labelExists && amountExists

        voucher_label.text = voucherLabel
        voucher_price_text.text = totalDiscount

        voucher_group.isVisible = canShow
        add_voucher_button.isVisible = !canShow
    }

    private fun setSeatDetails(hold: Hold) {
        val numTickets = hold.numSeats
        val seatsInfo = hold.seatsInfo
        val seatsSection = seatsInfo.sectionName

        // numTickets selects the plural form and is also the first format argument, with the
        // section name second.
        tickets_label.text = context.resources.getQuantityString(
            R.plurals.checkout_v3_order_tickets_and_section,
            numTickets,
            numTickets,
            seatsSection,
        )

        // Every time the view is filled, a new click listener is attached that captures this
        // hold's seatsInfo for the dialog.
        seats_info_button.showOrHideWithCondition({ !hold.seatsInfo.seatsDetails.isNullOrEmpty() }) {
            it.setOnClickListener {
                SeatsDetailsDialog(context, hold.seatsInfo).show()
            }
        }

        val seatInfoLabel = hold.seatsInfo.getFormattedSeatInfoString(context, numTickets, false)
        seats_info_label.showOrHideWithCondition({ !seatInfoLabel.isNullOrEmpty() }) {
            it.text = seatInfoLabel
        }
    }

    private fun setShowtime(hold: Hold, show: Show) {
        // Both showtime rows use the show's time zone and share the hideAllocationDate flag, and
        // each row also needs its own date to be non-null. So a hold with no part two date affects
        // only the second row.
        val part1Showtime = hold.getShowDate(show.timeZone)
        part_1_showtime_info.showOrHideWithCondition({ !show.hideAllocationDate && part1Showtime != null }) {
            it.text = CalendarUtils.getDateTimeString(context, part1Showtime, Locale.getDefault(), true, true)
        }

        val part2Showtime = hold.getPartTwoShowDate(show.timeZone)
        part_2_showtime_info.showOrHideWithCondition({ !show.hideAllocationDate && part2Showtime != null }) {
            it.text = CalendarUtils.getDateTimeString(context, part2Showtime, Locale.getDefault(), true, true)
        }
    }

    interface Listener {
        fun onFullSummaryClicked()
        fun onAddVoucherClicked()
    }
}
