/*
 * Dialog that pages through a show's still-bookable showtimes, one page per showtime, with arrow
 * buttons and a next button. setShow fills the shared showtimes list, which DaysAdapter reads to
 * build one ShowtimePickerInnerView per position. setDateSelected jumps to the first showtime on a
 * date. Every page change, whether from a swipe, an arrow or a selection, ends in updateViews,
 * which refreshes the arrows and the date header. The next button passes the current page's
 * showtime to the listener.
 */
package com.brironex.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.data.DateNoTime
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.viewpager.TrackedViewsPagerAdapter
import java.util.Calendar
import java.util.Locale

class ShowtimePickerDialog(context: Context, private var showtimeListener: OnShowtimeClickListener?) : Dialog(context), ViewPager.OnPageChangeListener, View.OnClickListener {

    fun setShow(show: Show) {
        // Includes the current time of day, so availability is compared against the present
        // moment, not against midnight.
        val today = Calendar.getInstance(Locale.getDefault())
        // Entries are appended; the list is not cleared here, so each call adds to what earlier
        // calls added.
        show.availableDates.forEach {
            show.getDateShowtimes(it).forEach { showtime -> 
                val availabilityEnd = showtime.getRegularTicketsInfo()?.availabilityEnd
                // A showtime is skipped when it has no regular ticket info, no availability end,
                // or an end at or before now.
                if (availabilityEnd != null && availabilityEnd.after(today)) {
                    showtimes.add(showtime)   
                }
            }
        }
        if (showtimes.size > 1) {
            // Ascending by start time. For example, 18:00 and 14:00 on the same day end up with
            // 14:00 on the first page.
            showtimes.sortBy { it.date.timeInMillis }
        }
        // The adapter reads showtimes directly, so it has to be told after the list changes.
        adapter.notifyDataSetChanged()
    }

    fun setDateSelected(dateNoTime: DateNoTime) {
        // Takes the first match in sorted order; with no match nothing changes.
        val selectedShowtime = showtimes.find { DateNoTime(it.date).compareTo(dateNoTime) == 0 }
        setSelectedShowtime(selectedShowtime)
    }

    private fun setSelectedShowtime(showtime: Showtime?) {
        if (showtime != null) {
            val index = showtimes.indexOf(showtime)
            // onPageSelected does not fire when the index is already current, so updateViews is
            // called explicitly to refresh the header in that case too.
            pager.currentItem = index
            updateViews()
        }
    }

    private fun updateViews() {
        val position = pager.currentItem
        val leftArrow = findViewById<ImageButton>(R.id.left_arrow)
        // With 3 pages at position 2, the left arrow is enabled and the right is disabled, because
        // 2 < 2 is false.
        leftArrow.isEnabled = position > 0
        val rightArrow = findViewById<ImageButton>(R.id.right_arrow)
        rightArrow.isEnabled = position < adapter.count - 1
        // Requires at least one showtime; an empty list would throw here.
        val showtime = showtimes[position]
        // When both parts fall on the same day, a single day and date are shown; otherwise both
        // days and a two-date string are shown.
        if (CalendarUtils.areSameDay(showtime.date, showtime.partTwoDate)) {
            val dayOfWeek = findViewById<FontTextView>(R.id.day_of_week)
            dayOfWeek.text = CalendarUtils.getDayLongString(showtime.date, false)
            val date = findViewById<FontTextView>(R.id.date)
            date.text = CalendarUtils.getDateAndYearString(showtime.date, true)
        } else {
            val dayOfWeek = findViewById<FontTextView>(R.id.day_of_week)
            dayOfWeek.text = context.resources.getString(R.string.showtime_selected_two_date_header, CalendarUtils.getDayLongString(showtime.date, false), CalendarUtils.getDayLongString(showtime.partTwoDate, false))
            val date = findViewById<FontTextView>(R.id.date)
            date.text = CalendarUtils.getTwoDatesAndYearString(showtime.date, showtime.partTwoDate, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The arrows are disabled at the ends by updateViews, so these steps stay within the
            // page range.
            R.id.left_arrow -> pager.currentItem = pager.currentItem - 1
            R.id.right_arrow -> pager.currentItem = pager.currentItem + 1
            R.id.next_button -> selectShowtime()
        }
    }

    private fun selectShowtime() {
        // Requires a non-empty list, because it indexes by the pager's current item.
        showtimeListener?.onShowtimeClick(showtimes[pager.currentItem])
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    /**
     * Fires for swipes and for arrow-driven changes alike, keeping the header in step with the
     * page.
     */
    override fun onPageSelected(position: Int) {
        updateViews()
    }

    override fun onPageScrollStateChanged(state: Int) { }

    /**
     * Must stay declared above the init block, because assigning pager.adapter there queries
     * getCount, which reads this list.
     */
    private val showtimes = ArrayList<Showtime>()

    private val pager: ViewPager
    private val adapter: DaysAdapter

    init {
        setContentView(R.layout.view_showtime_picker)
        val leftArrow = findViewById<ImageButton>(R.id.left_arrow)
        leftArrow.setOnClickListener(this)
        val rightArrow = findViewById<ImageButton>(R.id.right_arrow)
        rightArrow.setOnClickListener(this)
        val basketButton = findViewById<FontButton>(R.id.next_button)
        basketButton.setOnClickListener(this)
        pager = findViewById<WrapContentViewPager>(R.id.day_pager) as ViewPager
        adapter = DaysAdapter()
        // Registered before the adapter is attached, so no page change after setup goes unnoticed.
        pager.addOnPageChangeListener(this)
        pager.adapter = adapter
    }

    inner class DaysAdapter : TrackedViewsPagerAdapter<ShowtimePickerInnerView>() {
        /**
         * Each page object is the view itself, so matching is direct equality.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateView(container: ViewGroup?, position: Int): ShowtimePickerInnerView {
            // The page is built from the showtime at this position, so sorting in setShow decides
            // the page order.
            val view = ShowtimePickerInnerView(context, showtimes[position])
            container?.addView(view)
            return view
        }

        override fun destroyView(container: ViewGroup?, position: Int, `object`: View?) {
            // Both may be null, so removal happens only when a container and a view are present.
            if (`object` != null && container != null) {
                container.removeView(`object`)
            }
        }

        override fun getCount(): Int {
            return showtimes.size
        }

    }
}
