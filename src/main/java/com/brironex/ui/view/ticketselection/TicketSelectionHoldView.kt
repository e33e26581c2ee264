/*
 * Fills a hold summary panel, inflated in init, with section, seats, price and discount text,
 * taken either from a Hold with its Show or from a list of selected seats. Clicks on the three
 * buttons and on the best-available label go to the optional listener. Each click handler reads
 * the listener when it fires, so the listener can be set after construction. Both configure
 * methods finish in showDiscountIfNeeded.
 */
package com.brironex.ui.view.ticketselection

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import android.widget.TextView
import com.brironex.BriroNex.extensions.getFormattedSeatInfoString
import com.brironex.BriroNex.extensions.getRoundedPercentageSavings
import com.brironex.BriroNex.extensions.isInAustralia
import com.brironex.BriroNex.extensions.isInUK
import com.brironex.BriroNex.extensions.toSeatsInfo
import com.brironex.BriroNex.extensions.toTitleCase
import com.brironex.data.PaymentCaptureType
import com.brironex.data.Show
import com.brironex.data.SelectedSeat
import com.brironex.data.hold.AboutSeatsInfo
import com.brironex.data.hold.DeliveryMethod
import com.brironex.data.hold.Hold
import com.brironex.ui.view.addUnderline
import kotlin.text.toIntOrNull

class TicketSelectionHoldView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each getter calls findViewById again on every access and only finds a view once init has
     * inflated the layout.
     */
    private val checkout_button get() = findViewById<View>(R.id.checkout_button)
    private val release_button get() = findViewById<View>(R.id.release_button)
    private val seats_info_button get() = findViewById<View>(R.id.seats_info_button)
    private val section_name_label get() = findViewById<TextView>(R.id.section_name_label)
    private val seats_label get() = findViewById<TextView>(R.id.seats_label)
    private val seats_info_row get() = findViewById<View>(R.id.seats_info_row)
    private val price_label get() = findViewById<TextView>(R.id.price_label)
    private val discount_label get() = findViewById<TextView>(R.id.discount_label)

    init {
        inflate(context, R.layout.view_ticket_selection_hold, this)
        checkout_button.setOnClickListener { listener?.onClickCheckout() }
        release_button.setOnClickListener { listener?.onClickReleaseHold() }
        seats_info_button.setOnClickListener { listener?.onClickSeatsInfo() }
    }

    /**
     * Initializers and init blocks run in source order, so the layout is already inflated when
     * this line runs; placed above init, seats_label would not be found. The saved colours let
     * configureForHold undo the red best-available styling.
     */
    private val seatsLabelDefaultColors = seats_label.textColors

    interface Listener {
        fun onClickCheckout()
        fun onClickReleaseHold()
        fun onClickSeatsInfo()
        fun onClickBestAvailable(message: String?)
    }

    var listener: Listener? = null

    /**
     * A null hold leaves every label unchanged. The seats row ends up showing one of three things:
     * formatted seat text, a red underlined best-available link when payment capture is pending,
     * or nothing, because the row is hidden.
     */
    fun configureForHold(hold: Hold?, show: Show?) {
        if (hold == null)
            return

        val sectionName = hold.seatsInfo.sectionName
        section_name_label.text = sectionName

        val formattedSeatsInfo = hold.seatsInfo.getFormattedSeatInfoString(context, hold.numSeats)
        var aboutSeatsInfo: AboutSeatsInfo? = null
        // Made visible first because an earlier call may have hidden the row.
        seats_info_row.visibility = View.VISIBLE

        if (formattedSeatsInfo != null) {
            // Show the seat information
            seats_label.text = formattedSeatsInfo
            // The bitwise and with the inverted flag clears only the underline bit and keeps the
            // other paint flags, so an earlier underline is removed.
            seats_label.paintFlags = seats_label.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            seats_label.setTextColor(seatsLabelDefaultColors)

            // Seat info is shown, so the label is not clickable
            seats_label.setOnClickListener(null)
        } else if (show?.paymentCaptureType == PaymentCaptureType.PENDING) {
            // Show the best available button, and set a click handler
            aboutSeatsInfo = hold.holdTexts?.aboutSeatsInfo

            seats_label.setText(R.string.ticket_selection_hold_best_available)
            seats_label.addUnderline()
            seats_label.setTextColor(ContextCompat.getColor(context, R.color.tt_gradient_red))
            // Hand-delivered holds always pass null. Other holds pass the about-seats message when
            // the hold texts supply one.
            seats_label.setOnClickListener {
                listener?.onClickBestAvailable(
                        if (hold.deliveryMethod != DeliveryMethod.HAND_DELIVERED)
                            aboutSeatsInfo?.message
                        else
                            null
                )
            }
        } else
            seats_info_row.visibility = View.GONE

        // Only show the "show more" button if there is more information (seat numbers) to show
        val seatDetailsFound = hold.seatsInfo.seatsDetails?.isNotEmpty() == true
        seats_info_button.visibility = if (seatDetailsFound) View.VISIBLE else View.GONE

        // UK and Australian shows get a string built from the seat count and the per-ticket price.
        // Any other show, or a null show, uses the hold's own breakdown text.
        price_label.text = when {
            show?.isInUK == true || show?.isInAustralia == true -> {
                resources.getString(R.string.ticket_selection_price_breakdown,
                        hold.numSeats,
                        hold.totalPricePerTicket.displayString)
            }
            else -> hold.basePriceBreakdown
        }

        showDiscountIfNeeded(hold.getRoundedPercentageSavings())
    }

    /**
     * An empty list returns early and leaves the view unchanged. The section and price come from
     * the first seat only.
     */
    fun configureForSeats(seats: List<SelectedSeat>) {
        if (seats.isEmpty())
            return

        val firstSeat = seats.first()

        val sectionName = firstSeat.section.toTitleCase()
        section_name_label.text = sectionName

        // Integer sorting orders "2", "10", "9" as 2, 9, 10, where string order would give "10",
        // "2", "9". The string sort is used only when attemptIntegerSorting returns null.
        val sortedSeatList = attemptIntegerSorting(seats) ?: seats.sortedBy { it.seatNumber }
        val formattedSeatsInfo = sortedSeatList.toSeatsInfo().getFormattedSeatInfoString(context, seats.size)

        if (formattedSeatsInfo != null) {
            // Show the seat information
            seats_label.text = formattedSeatsInfo
        }

        price_label.text = resources.getString(R.string.ticket_selection_price_breakdown,
                seats.size,
                firstSeat.displayPrice)

        showDiscountIfNeeded(firstSeat.getRoundedPercentageSavings())

        seats_info_button.visibility = View.GONE
    }

    /**
     * Returns null unless every seat number parses as an Int and no two parse to the same value.
     * For example, "5", "05" and "7" give keys {5, 7}; 2 differs from 3, so the result is null.
     */
    private fun attemptIntegerSorting(list: List<SelectedSeat>): List<SelectedSeat>? {
        val seatNumberMap = HashMap<Int, SelectedSeat>()
        list.forEach { seatNumber: SelectedSeat ->
            val seatNumberAsInt = seatNumber.seatNumber.toIntOrNull()
            if (seatNumberAsInt != null) {
                seatNumberMap[seatNumberAsInt] = seatNumber
            }
        }

        // If the map is a different size it means there is at least one invalid seat number.
        if (seatNumberMap.keys.size != list.size) {
            return null
        }

        return seatNumberMap.toSortedMap().values.toList()
    }

    /**
     * Zero or negative savings hide the label, which also clears a discount left by a previous
     * configure call.
     */
    private fun showDiscountIfNeeded(roundedPercentageSavings: Int) {
        if (roundedPercentageSavings > 0) {
            discount_label.text = resources.getString(R.string.ticket_selection_savings_note, roundedPercentageSavings)
            discount_label.visibility = View.VISIBLE
        } else {
            discount_label.visibility = View.GONE
        }
    }
}
