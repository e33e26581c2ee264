/*
 * Builds the page body for one showtime in the picker. Only showtimes with a second part get
 * content, and each part is labelled with its time. When the two parts fall on different days,
 * each label also gets its weekday; a single-part showtime leaves the page empty.
 */
package com.brironex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import com.brironex.data.DateNoTime
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import java.util.Calendar

/**
 * Lint is suppressed because the only constructor needs a Showtime, so this view cannot be
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ShowtimePickerInnerView(context: Context, val showtime: Showtime) : LinearLayout(context, null, 0) {

    init {
        if (showtime.partTwoDate != null) {
            initTwoPartShow()
        }
    }

    private fun initTwoPartShow() {
        if (showtime.date != null && showtime.partTwoDate != null) {
            View.inflate(context, R.layout.two_part_show_showtime_selector, this)
            var part1Date = resources.getString(R.string.showtime_selection_part_1, CalendarUtils.getTimeString(context, showtime.date))
            var part2Date = resources.getString(R.string.showtime_selection_part_2, CalendarUtils.getTimeString(context, showtime.partTwoDate))
            // For example, part one on Friday evening and part two on Saturday afternoon are both
            // wrapped with their weekday; two parts on the same day keep just their times.
            if (!CalendarUtils.areSameDay(showtime.date, showtime.partTwoDate)) {
                part1Date = getDayOfWeekString(showtime.date, part1Date)
                part2Date = getDayOfWeekString(showtime.partTwoDate, part2Date)
            }
            val part1 = findViewById<FontTextView>(R.id.part_one_date)
            part1.text = part1Date
            val part2 = findViewById<FontTextView>(R.id.part_two_date)
            part2.text = part2Date
        }
    }

    private fun getDayOfWeekString(date: Calendar, currentString: String): String {
        // Wraps the existing time label in a format string together with the long weekday name of
        // the given date.
        return resources.getString(R.string.showtime_selection_date_and_day_of_week, currentString, CalendarUtils.getDayLongString(DateNoTime(date), false))
    }
}
