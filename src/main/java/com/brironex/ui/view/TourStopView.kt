/*
 * Shows one tour stop with a theater name, a city and state and a date range, all inflated from a
 * layout. A click anywhere on the view goes to the listener. Each setter writes directly into its
 * child text view. showTheaterName hides the "see other cities" row and shows the theater row in
 * its place.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.R
import com.brironex.ui.utils.CalendarUtils
import java.util.Calendar

class TourStopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_tour_stop_info, this)
        // The listener is read at click time, so it can be assigned after construction.
        setOnClickListener { listener?.onClick() }
    }

    interface OnClickListener {
        fun onClick()
    }

    var listener: OnClickListener? = null

    fun showTheaterName() {
        findViewById<FontTextView>(R.id.see_other_cities).visibility = View.GONE
        findViewById<FontTextView>(R.id.theater_name).visibility = View.VISIBLE
    }

    fun setTheaterName(name: String) {
        findViewById<FontTextView>(R.id.theater_name).apply {
            // Don't show theater view row if empty
            visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            text = name
        }
    }

    fun setCityStateName(city: String, state: String?) {
        // For example, "Austin" with "TX" gives "Austin, TX". A null or empty state leaves only
        // the city.
        findViewById<FontTextView>(R.id.city_state_name).text = city +
                if (state.isNullOrEmpty()) "" else ", $state"
    }

    fun setDateString(startDate: Calendar?, endDate: Calendar?) {
        // When both dates are missing, the view shows the placeholder once instead of placing it
        // on both sides of the date format.
        if (startDate == null && endDate == null) {
            findViewById<FontTextView>(R.id.date_string).text =
                    resources.getString(R.string.tour_end_date_placeholder)
            return
        }

        // When only one end is known, the placeholder stands in for the missing side inside the
        // tour_show_dates format string.
        val startDateString = startDate?.let { CalendarUtils.getDateAndYearString(it, false) } ?: resources.getString(R.string.tour_end_date_placeholder)
        val endDateString = endDate?.let { CalendarUtils.getDateAndYearString(it, false) } ?:
                                resources.getString(R.string.tour_end_date_placeholder)

        findViewById<FontTextView>(R.id.date_string).text =
                resources.getString(R.string.tour_show_dates, startDateString, endDateString)
    }
}
