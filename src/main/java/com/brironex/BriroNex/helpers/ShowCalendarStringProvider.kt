/*
 * Builds the text a show calendar needs: a short month label on day cells, a header naming the
 * months a visible range of days covers, and a booking status line for two-part performances. Each
 * method reads only its arguments and string resources, so the calls can come in any order.
 */
package com.brironex.BriroNex.helpers

import android.content.Context
import com.brironex.BriroNex.R
import com.brironex.BriroNex.contracts.ShowCalendarContract
import com.brironex.BriroNex.extensions.isInPast
import com.brironex.data.Price
import com.brironex.ui.utils.CalendarUtils
import java.util.Calendar
import java.util.Locale

class ShowCalendarStringProvider(private val context: Context) : ShowCalendarContract.StringProvider {
    /**
     * Returns null on every day but the first of a month, and also on day 1 when type is 1; March
     * 1 with type 0 gives March's short name in the default locale.
     */
    override fun getCalendarDayMonthTitle(date: Calendar, type: Int): String? =
            if (date.get(Calendar.DAY_OF_MONTH) != 1 || type == 1)
                null
            else
                date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())

    /**
     * Uses the context argument, not the constructor's, and gives an empty string when that
     * argument is null. forwardDate is the last day of a range that is days long and starts at
     * date.
     */
    override fun getMonthTitle(context: Context?, date: Calendar, days: Int,
                               extra: Int) = context?.let { _context ->
        val forwardDate = CalendarUtils.getXDaysAhead(date, days - 1)
        // Month distance including year changes, so a range spanning the new year counts correctly
        val numMonths = (forwardDate.get(Calendar.YEAR) - date.get(Calendar.YEAR)) * 12 +
                forwardDate.get(Calendar.MONTH) - date.get(Calendar.MONTH)
        // Month names are always in US English. Example: date Dec 20 with days 30 gives
        // forwardDate Jan 18 of the next year and numMonths 1, so the header names December and
        // January with December's year. A distance of 0 or 3 or more shows one month.
        when (numMonths) {
            1 -> _context.getString(
                    R.string.show_details_calendar_header_two_months,
                    date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                    forwardDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                    date.get(Calendar.YEAR))
            2 -> {
                // A range touching three months names only the first two: apply moves forwardDate
                // back one month in place. Jan 20 plus 59 days ends Mar 20 in a non-leap year and
                // is shown as January and February.
                val nextMonthDate = forwardDate.apply { add(Calendar.MONTH, -1) }
                _context.getString(
                        R.string.show_details_calendar_header_two_months,
                        date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                        nextMonthDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                        date.get(Calendar.YEAR))
            }
            else -> _context.getString(
                    R.string.show_details_calendar_header_one_month,
                    date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                    date.get(Calendar.YEAR))
        }
    } ?: ""

    override fun getTwoPartPerformanceDetails(
            date: Calendar, consecutiveDate: Calendar?, price: Price?): String {
        // A past date or a missing price always gives the unavailable text. When the show is
        // bookable and consecutiveDate is given, the text names both weekdays.
        val availableToBook = !date.isInPast() && price != null
        return when {
            availableToBook && consecutiveDate != null -> context.getString(
                    R.string.show_details_two_part_show_consecutive_days,
                    CalendarUtils.getDayMedString(date.get(Calendar.DAY_OF_WEEK), false),
                    CalendarUtils.getDayMedString(consecutiveDate!!.get(Calendar.DAY_OF_WEEK), false))
            availableToBook -> context.getString(R.string.show_details_two_part_show_both_parts)
            else -> context.getString(R.string.show_details_two_part_show_unavailable)
        }
    }
}
