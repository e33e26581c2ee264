/*
 * Composite view that inflates a showtime calendar and a ticket quantity picker into this
 * LinearLayout, then forwards each setter to one of the two. Calendar calls pass through the show,
 * the selected showtime, the analytics source and the click listeners. Quantity calls set the
 * default count, the range, the listener, the loading state and the visibility. The child views
 * are looked up again on every access, so they are reachable only after the constructor has
 * inflated the layout.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.interfaces.OnDayClickedListener
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.view.showdetails.ShowCalendarView

class CalendarAndQuantityView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up by id on each access rather than cached; both ids must exist in the inflated
     * layout or calls through these fail.
     */
    private val showtime_calendar get() = findViewById<ShowCalendarView>(R.id.showtime_calendar)
    private val quantity_picker get() = findViewById<TicketsNumberSelectionView>(R.id.quantity_picker)

    init {
        // Inflates with this view as the parent, so both children are added here before any setter
        // can reach them.
        View.inflate(context, R.layout.view_calendar_and_quantity, this)
    }

    fun setShow(show: Show) {
        showtime_calendar.setShow(show)
    }

    /**
     * The initial showtime is set before the show is passed on; a null showtime leaves whatever
     * initial value the calendar already had.
     */
    fun setShowAndShowtime(show: Show, showtime: Showtime?) {
        if (showtime != null) {
            showtime_calendar.initialSelectedShowtime = showtime
        }
        setShow(show)
    }

    fun setSelectionScreenSource(selectionScreenSource: AnalyticsFields.DaySelectionScreenSource) {
        showtime_calendar.setSelectionScreenSource(selectionScreenSource)
    }

    fun setDefaultNumTickets(defaultNumTickets: Int) {
        quantity_picker.defaultNumber = defaultNumTickets
    }

    fun setTicketRange(min: Int, max: Int) {
        quantity_picker.setRange(min, max)
    }

    fun setShowtimeClickListener(showtimeClickListener: OnShowtimeClickListener) {
        showtime_calendar.showtimeClickListener = showtimeClickListener
    }

    fun setDayClickListener(onDayClickedListener: OnDayClickedListener) {
        showtime_calendar.onDayClickListener = onDayClickedListener
    }

    fun selectShowtime(showtime: Showtime) {
        showtime_calendar.selectShowtime(showtime)
    }

    fun setQuantitySelectorListener(ticketsNumberListener: TicketsNumberSelectionView.TicketsNumberListener) {
        quantity_picker.numberListener = ticketsNumberListener
    }

    /**
     * GONE also frees the picker's space in the layout; nothing in this view makes it visible
     * again.
     */
    fun hideTicketQuantitySelector() {
        quantity_picker.visibility = View.GONE
    }

    fun showTicketQuantityLoading() {
        quantity_picker.showLoadingView()
    }
    fun hideTicketQuantityLoading() {
        quantity_picker.hideLoadingView()
    }
}
