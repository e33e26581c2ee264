/*
 * Connects a show's date picker view with its presenter. The view builds month views, marks and
 * clears selected days and lists showtimes. The presenter holds the show, the calendar type and
 * the selection source, and answers per-day questions about lowest prices, promotions and two-part
 * performances. StringProvider formats day, month and two-part labels.
 */
package com.brironex.BriroNex.contracts

import android.content.Context
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.data.DateNoTime
import com.brironex.data.Price
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.view.CalendarMonthView
import java.util.Calendar

interface ShowCalendarContract {
    interface View : OnShowtimeClickListener, CalendarMonthView.CalendarDayViewSupplier {
        fun setCalendarViews(calendarMonthViews: List<CalendarMonthView>, animate: Boolean)
        fun onDayClicked(day: DateNoTime)
        fun deselectAllDays()
        fun showCalendarView(showsDate: Boolean)
        fun addShowtimesToView(dateToShowtimeMap: Map<DateNoTime, List<Showtime>>, onComplete: (() -> Unit)? = null)
        fun showGetTicketsButton()
        fun showTwoPartShowShowtimeSelector(day: DateNoTime)
        fun onGetTicketsClicked(showtimeToSelect: Showtime)
    }

    interface Presenter {
        fun onGetTicketsClicked()
        var selectionScreenSource: AnalyticsFields.DaySelectionScreenSource?
        var calendarType: CalendarType
        var show: Show?
        fun onPageChanged()
        fun onDayClicked(day: Calendar)
        fun dayHasPromotion(day: Calendar): Boolean
        fun isTwoPartShow(): Boolean
        fun isPartTwoDay(day: Calendar): Boolean
        /**
         * The result is nullable: a part-one date may have no matching part-two date.
         */
        fun getPartTwoDate(actDate: Calendar): Calendar?
        fun getLowestPriceForDay(day: Calendar): Price?
        fun getPromoLabel(): String?
    }

    /** How the show's dates are laid out; analyticsSource is reported with the day picked. */
    enum class CalendarType(val needsCalendarView: Boolean, val daysToShow: Int?, val isWeekView: Boolean, val showArrowsOnCalendar: Boolean) {
        /**
         * Arguments are needsCalendarView, daysToShow, isWeekView and showArrowsOnCalendar.
         * TwoWeek gives a 14-day week view without arrows, while FullMonths shows whole months,
         * with daysToShow null, and keeps the arrows.
         */
        FullMonths(true, null, false, true), TwoWeek(true, 14, true, false), OneWeek(true, 7, true, false),
        /**
         * LimitedRun, HideAllocationDate and Unavailable all set needsCalendarView to false, have
         * no day count and show no arrows.
         */
        TwoPartShow(true, 14, true, true), LimitedRun(false, null, false, false),
        HideAllocationDate(false, null, false, false), Unavailable(false, null, false, false);

        /**
         * Every constant returns SHOW_DETAILS, because the getter does not branch on the type.
         */
        val analyticsSource get() = AnalyticsFields.Source.SHOW_DETAILS
    }

    interface StringProvider {
        fun getCalendarDayMonthTitle(day: Calendar, weekdayFormatType: Int): String?
        fun getMonthTitle(context: Context?, calendar: Calendar, currentMonth: Int, previousMonth: Int): String
        fun getTwoPartPerformanceDetails(partOneDate: Calendar, partTwoDate: Calendar?, lowestPrice: Price?): String
    }
}
