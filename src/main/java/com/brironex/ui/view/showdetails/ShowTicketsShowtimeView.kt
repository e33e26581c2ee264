/*
 * Renders one showtime as a selectable row. setShowtime fills the time, the lowest regular price
 * and an optional promo badge, and stores the showtime id that getShowtimeId returns. setSelected
 * switches the background between the selected tint and white.
 */
package com.brironex.ui.view.showdetails

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.FontTextView

/** One showtime row of the calendar: its time, lowest price and promo label; tinted when selected. */
class ShowTicketsShowtimeView(context: Context) : LinearLayout(context) {
    private var showtimeId: Int? = null

    init {
        inflate(context, R.layout.view_show_tickets_showtime, this)
        // This goes through the setSelected override below, so a new row starts with the white
        // background.
        isSelected = false
    }

    fun getShowtimeId(): Int? = showtimeId

    fun setShowtime(showtime: Showtime, promoLabel: String?) {
        showtimeId = showtime.id
        findViewById<FontTextView>(R.id.time_label).text = CalendarUtils.getTimeString(context, showtime.date)
        // This is null when the showtime has no regular tickets info or no lowest price.
        findViewById<FontTextView>(R.id.price).text = showtime.regularTicketsInfo?.lowestPrice?.displayString
        findViewById<FontTextView>(R.id.promo_badge).apply {
            text = promoLabel
            visibility = if (promoLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.blueberry_10 else android.R.color.white))
    }
}
