/*
 * Builds the data behind a show's day-picker calendar and tells the view which calendar to draw.
 * Assigning show runs setUpShowData, which keeps only showtimes whose regular ticket availability
 * has not yet ended and fills per-day maps of lowest price, promotion flag, part-two date and
 * showtimes; it then picks a calendarType. setShowViews uses that type to build week or month
 * CalendarMonthView pages or a simpler layout. Later view callbacks such as day clicks, page
 * changes and get-tickets read those maps, so they reflect the last non-null show assigned.
 */
package com.brironex.BriroNex.presenters

import android.content.Context
import android.util.SparseArray
import android.util.SparseBooleanArray

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.ShowCalendarContract
import com.brironex.BriroNex.extensions.getFirstDateOfWeek
import com.brironex.BriroNex.extensions.px
import com.brironex.BriroNex.extensions.getSimpleHash
import com.brironex.BriroNex.extensions.getYesterday
import com.brironex.BriroNex.extensions.set
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.data.DateNoTime
import com.brironex.data.Price
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.ticket.RegularTicketsInfo
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.CalendarMonthView

import java.util.Calendar
import java.util.Locale

/**
 * segmentManager defaults to the shared instance and is used here only to track day selection.
 */
class ShowCalendarPresenter(private val context: Context, private val view: ShowCalendarContract.View, private val segmentManager: SegmentManager = SegmentManager.getInstance()) : ShowCalendarContract.Presenter {

    /**
     * Both dates stay null until some showtime with open availability is found, and the view
     * builders return early while either is null.
     */
    private var earliestTicketDate: DateNoTime? = null
    private var latestTicketDate: DateNoTime? = null
    /**
     * Minimum lowest price across all kept showtimes; null is what showHasTickets reads as "no
     * tickets".
     */
    private var showLowestPrice: Price? = null
    override var selectionScreenSource: AnalyticsFields.DaySelectionScreenSource? = null
    /**
     * A non-null value rebuilds all derived data and the views; null is stored but leaves the
     * previous maps and views as they were.
     */
    override var show: Show? = null
        set(value) {
            field = value
            initFromShow(value)
        }
    /**
     * Starts as FullMonths and is overwritten by determineCalendarType on every non-null show
     * assignment.
     */
    override var calendarType: ShowCalendarContract.CalendarType = ShowCalendarContract.CalendarType.FullMonths

    /**
     * Keyed by getSimpleHash of the part-one day; the value is the following day on which part two
     * runs.
     */
    private val twoDayPerformances = SparseArray<Calendar>()
    private val daysLowestPrices = SparseArray<Price>()
    private val daysHavePromotions = SparseBooleanArray()
    /**
     * A date gets an entry whenever it has showtimes, even an empty list when all of them have
     * closed availability.
     */
    private val allShowtimes = mutableMapOf<DateNoTime, List<Showtime>>()

    private fun initFromShow(show: Show?) {
        show?.let {
            setUpShowData(it)
            setShowViews()
        }
    }

    private fun setUpShowData(show: Show) {
        //clear saved show data
        daysHavePromotions.clear()
        daysLowestPrices.clear()
        twoDayPerformances.clear()
        allShowtimes.clear()
        earliestTicketDate = null
        latestTicketDate = null
        showLowestPrice = null

        // One snapshot of now is shared by every availability check, so all showtimes are judged
        // against the same instant.
        val currentTime = Calendar.getInstance(Locale.getDefault())
        for (date in show.availableDates) {
            val dateShowtimes = show.getDateShowtimes(date)
            // Dates for which getDateShowtimes returns null get no entry in any map.
            dateShowtimes?.let { showtimes ->
                val calendar = date.calendar
                val dateInt = calendar.getSimpleHash()

                var dayHasPromotion = false

                //show calendar only shows showstimes that are currently available
                val regularShowtimes: MutableList<Showtime> = mutableListOf()
                for (showtime in showtimes) {
                    val info = showtime.regularTicketsInfo
                    info?.let {
                        // A showtime is kept while its availability end is now or later; showtimes
                        // without regularTicketsInfo are skipped entirely.
                        if (!it.availabilityEnd.before(currentTime)) {
                            regularShowtimes.add(showtime)

                            setEarliestOrLatestDate(date)

                            dayHasPromotion = dayHasPromotion or info.hasPromotion()
                            setLowestPriceInfo(dateInt, it)

                            if (show.isTwoPartShow) {
                                setTwoPartShow(dateInt, showtime)
                            }
                        }
                    }
                }

                // Stored even when false, so a date whose showtimes all closed still has an
                // explicit entry.
                daysHavePromotions.put(dateInt, dayHasPromotion)

                allShowtimes.put(date, regularShowtimes)
            }
        }

        // Must run after the loop because it reads showLowestPrice and the earliest and latest
        // dates set inside it.
        determineCalendarType(show)
    }

    private fun setShowViews() {
        // Clears any showtime list from an earlier show before the calendar is rebuilt.
        view.addShowtimesToView(emptyMap())
        view.showCalendarView(calendarType.needsCalendarView)

        // Unavailable falls to the else branch; with no kept showtimes the ticket dates are null,
        // so setCalendarView returns without adding views.
        when (calendarType) {
            ShowCalendarContract.CalendarType.TwoWeek,
            ShowCalendarContract.CalendarType.OneWeek ->
                setWeekCalendarView(calendarType.daysToShow)
            ShowCalendarContract.CalendarType.TwoPartShow -> setTwoPartShowView()
            ShowCalendarContract.CalendarType.LimitedRun ->
                view.addShowtimesToView(allShowtimes)
            ShowCalendarContract.CalendarType.HideAllocationDate -> {
                view.showGetTicketsButton()
            }
            else -> setCalendarView()
        }
    }

    private fun setEarliestOrLatestDate(date: DateNoTime) {
        if (earliestTicketDate == null || earliestTicketDate!!.after(date)) {
            earliestTicketDate = date
        }
        if (latestTicketDate == null || latestTicketDate!!.before(date)) {
            latestTicketDate = date
        }
    }

    private fun setLowestPriceInfo(dateInt: Int, showtimeInfo: RegularTicketsInfo) {
        val dayLowestPrice = daysLowestPrices.get(dateInt)
        // Returns when the day already has a price no higher than this one, so equal prices keep
        // the first entry: day at 30 and new 25 replaces it, new 30 returns.
        if (dayLowestPrice != null && !(dayLowestPrice.value > showtimeInfo.lowestPrice.value)) {
            return
        }
        //no price yet or the new showtime is lower, so set new lowest price
        daysLowestPrices.put(dateInt, showtimeInfo.lowestPrice)

        // Checking the show-wide minimum only after a day minimum drops is enough, since any new
        // show minimum is also a new minimum for its day.
        if (showLowestPrice == null || showLowestPrice!!.value > showtimeInfo.lowestPrice.value) {
            showLowestPrice = showtimeInfo.lowestPrice
        }
    }

    private fun setTwoPartShow(dateInt: Int, showtime: Showtime) {
        val partTwoDate = showtime.partTwoDate
        // Part two is recorded only when it falls on the day right after the showtime's own date.
        if (partTwoDate != null && CalendarUtils.areConsecutiveDays(showtime.date, partTwoDate)) {
            twoDayPerformances.put(dateInt, partTwoDate)
        }
    }

    private fun determineCalendarType(show: Show) {
        val earliest: Calendar = earliestTicketDate?.calendar ?: Calendar.getInstance(Locale.getDefault())
        val weekStartDate = earliest.getFirstDateOfWeek()

        DateNoTime(weekStartDate)

        // Order decides ties: a show with no open tickets is Unavailable even if it hides
        // allocation dates or is two-part. TwoWeek and OneWeek are never chosen here.
        calendarType = when {
            !showHasTickets() -> ShowCalendarContract.CalendarType.Unavailable
            hideAllocationDate(show) -> ShowCalendarContract.CalendarType.HideAllocationDate
            show.isTwoPartShow -> ShowCalendarContract.CalendarType.TwoPartShow
            isLimitedRun -> ShowCalendarContract.CalendarType.LimitedRun
            else -> ShowCalendarContract.CalendarType.FullMonths
        }
    }

    private fun showHasTickets(): Boolean {
        return showLowestPrice != null
    }

    private fun hideAllocationDate(show: Show): Boolean {
        return show.hideAllocationDate == true
    }

    private val isLimitedRun: Boolean
        get() {
            // Counts showtimes across every date, including dates whose lists are empty.
            val showtimes: MutableList<Showtime> = mutableListOf()
            for (key in allShowtimes.values) {
                showtimes.addAll(key)
            }
            // A limited run needs fewer than 10 kept showtimes, all falling within the three-day
            // window that starts at the earliest ticket date.
            return showtimes.count() < 10 && allPerformancesWithinTimeFrame(3, earliestTicketDate)
        }

    private fun allPerformancesWithinTimeFrame(daysRange: Int, initialDate: DateNoTime?): Boolean {
        // Local copies let the null checks below smart-cast the mutable fields.
        val latestTicketDate = this.latestTicketDate
        val earliestTicketDate = this.earliestTicketDate

        if (initialDate == null || latestTicketDate == null || earliestTicketDate == null) {
            return false
        }

        val rangeEnd = DateNoTime(CalendarUtils.getXDaysAhead(initialDate.calendar, daysRange))

        // Because callers pass earliestTicketDate as initialDate, this is always true for them and
        // only the latest-date bound decides.
        val firstDateIsValid = earliestTicketDate.after(initialDate) || earliestTicketDate == initialDate
        return latestTicketDate.before(rangeEnd) && firstDateIsValid
    }

    private fun setWeekCalendarView(daysToShow: Int?) {
        val calendarViews: MutableList<CalendarMonthView> = mutableListOf()

        // Only the week holding the earliest ticket date is shown, with 7 days when the type gives
        // no count.
        earliestTicketDate?.let {
            val calendar = it.calendar
            val firstDateOfWeek = calendar.getFirstDateOfWeek()
            val monthView =
                    CalendarMonthView(context, true, firstDateOfWeek, daysToShow
                            ?: 7, Locale.getDefault(),
                            CalendarMonthView.Type.WEEK, view)
            calendarViews.add(monthView)
            view.setCalendarViews(calendarViews, calendarType.showArrowsOnCalendar)
        }
    }

    private fun setTwoPartShowView() {

        if (earliestTicketDate == null || latestTicketDate == null || latestTicketDate?.calendar == null) {
            return
        }
        val calendar = latestTicketDate!!.calendar

        //set first persistent calendar view
        val startingDate = earliestTicketDate!!.calendar
        val firstDate = startingDate.getFirstDateOfWeek()

        val calendarViews = mutableListOf<CalendarMonthView>()

        val days = calendarType.daysToShow ?: 7
        val distance = com.brironex.data.utils.CalendarUtils.getWeeksBetween(firstDate, calendar)
        // Pages needed to cover the weeks from the first week to the last ticket date, each page
        // spanning days/7 weeks: with 14 days and a distance of 5 weeks, ceil(5 / 2) = 3 pages.
        val totalViews = Math.ceil((distance / (days / 7).toDouble())).toInt()

        for (i in 0 until totalViews) {
            // Set start date of view to beginning of week, offset by index
            val date = Calendar.getInstance()
            date.set(firstDate)
            // Each page starts days/7 weeks after the previous one, so pages neither overlap nor
            // leave gaps.
            date.add(Calendar.WEEK_OF_YEAR, i * (days / 7))

            val monthView = CalendarMonthView(context, true, date, days, Locale.getDefault(), CalendarMonthView.Type.WEEK, view)
            monthView.setSpacing(2.px)
            calendarViews.add(monthView)
        }

        view.setCalendarViews(calendarViews, true)
    }

    private fun setCalendarView() {
        //build first date and last date from showtimes
        if (earliestTicketDate == null || latestTicketDate == null || latestTicketDate?.calendar == null) {
            return
        }
        val lastTicketDay = latestTicketDate!!.calendar

        //set first persistent calendar view
        val firstTicketDate = earliestTicketDate!!
        val firstPersistentDate = firstTicketDate.calendar
        val firstDate = firstPersistentDate.getFirstDateOfWeek()

        // With monthViewShouldUseWeekViewFirst returning false, non-week types move firstDate to
        // the first of the month of the earliest ticket date.
        if (!calendarType.isWeekView && !monthViewShouldUseWeekViewFirst()) {
            firstDate.set(Calendar.YEAR, firstTicketDate[Calendar.YEAR])
            firstDate.set(Calendar.MONTH, firstTicketDate[Calendar.MONTH])
            firstDate.set(Calendar.DAY_OF_MONTH, 1)
        }

        val calendarViews = mutableListOf<CalendarMonthView>()
        // Null whenever monthViewShouldUseWeekViewFirst is false, in which case no week page is
        // added and month pages start at firstDate.
        val daysInFirstView = getDaysInFirstView(firstDate)

        //add week view
        daysInFirstView?.let {
            val monthView = CalendarMonthView(context, true, firstDate, it, Locale.getDefault(), CalendarMonthView.Type.WEEK, view)
            monthView.setSpacing(2.px)
            calendarViews.add(monthView)
        }

        // when the first view doesn't cover all performances, continue with month views
        if (daysInFirstView == null || !allPerformancesWithinTimeFrame(daysInFirstView, earliestTicketDate)) {
            getFirstFullMonth(firstDate, daysInFirstView)?.let {
                firstDate.set(it)
            }

            calendarViews.addAll(getMonthViews(firstDate, lastTicketDay))
        }

        view.setCalendarViews(calendarViews, calendarType.showArrowsOnCalendar)
    }

    private fun getMonthViews(firstDate: Calendar, lastTicketDay: Calendar): List<CalendarMonthView> {
        val monthViews = mutableListOf<CalendarMonthView>()

        // One month page per month counted by getMonthsBetween; pages default to 31 days when the
        // type gives no count.
        val totalMonths = com.brironex.data.utils.CalendarUtils.getMonthsBetween(firstDate, lastTicketDay)
        for (i in 0 until totalMonths) {
            val date = Calendar.getInstance()
            date.set(firstDate)
            date.add(Calendar.MONTH, i)
            val daysToShow = calendarType.daysToShow ?: 31

            val monthView = CalendarMonthView(context, true, date, daysToShow, Locale.getDefault(), CalendarMonthView.Type.MONTH, view)
            monthView.setSpacing(2.px)
            monthViews.add(monthView)
        }

        return monthViews
    }

    private fun getDaysInFirstView(firstDate: Calendar): Int? {
        if (!monthViewShouldUseWeekViewFirst()) {
            return null  //If the view doesn't need to use week view first, return null
        }

        // start with five weeks
        var days = 35
        val fiveWeeksLater = CalendarUtils.getXDaysAhead(firstDate, 5 * 7)
        // Days left in the month after the date five weeks ahead: landing on the 29th of a 31-day
        // month gives 2, so the view becomes 35 + 3 = 38 days.
        val weeksLength = fiveWeeksLater.getActualMaximum(Calendar.DAY_OF_MONTH) - fiveWeeksLater[Calendar.DAY_OF_MONTH]

        // stretch the view when fewer than 3 days of the month remain
        if (weeksLength < 3) {
            days += weeksLength + 1
        }

        return days
    }

    private fun getFirstFullMonth(firstDate: Calendar, daysInFirstView: Int?): Calendar? {
        if (!monthViewShouldUseWeekViewFirst() || daysInFirstView == null) {
            return null  // If the view doesn't need to use week view first, return null
        }

        // Month pages then begin on the first of the month that contains the date daysInFirstView
        // days after the first view's start.
        val majorDate = CalendarUtils.getXDaysAhead(firstDate, daysInFirstView)
        majorDate.set(Calendar.DAY_OF_MONTH, 1)

        return majorDate
    }

    private fun twoPartShowDayClicked(day: Calendar) {
        view.showTwoPartShowShowtimeSelector(DateNoTime(day))
        view.onDayClicked(DateNoTime(day))
    }

    private fun regularShowDayClicked(day: Calendar) {
        // The list is emptied before the new day is shown so the previous day's showtimes do not
        // stay visible.
        view.addShowtimesToView(emptyMap())

        val dayMap = Pair(DateNoTime(day), getShowtimesForDay(DateNoTime(day)))
        view.deselectAllDays()
        // onDayClicked is reported to the view only through this callback, after the new list has
        // been handed over.
        view.addShowtimesToView(mapOf(dayMap)) {
            view.onDayClicked(DateNoTime(day))
        }
    }

    fun getShowtimesForDay(date: DateNoTime): List<Showtime> {
        // Returns a sorted copy by time; a date with no entry gives an empty list.
        return allShowtimes[date]?.sortedWith(Showtime.TimeComparator()) ?: listOf()
    }

    //region - Implementation
    override fun isTwoPartShow(): Boolean = calendarType == ShowCalendarContract.CalendarType.TwoPartShow

    override fun getPromoLabel(): String? = show?.availablePromotionLabel
    /**
     * Days without an entry give null here, false for dayHasPromotion, and null for
     * getPartTwoDate.
     */
    override fun getLowestPriceForDay(date: Calendar): Price? = daysLowestPrices.get(date.getSimpleHash())
    override fun dayHasPromotion(date: Calendar): Boolean = daysHavePromotions.get(date.getSimpleHash())
    override fun getPartTwoDate(date: Calendar): Calendar? = twoDayPerformances.get(date.getSimpleHash())

    override fun onDayClicked(date: Calendar) {
        // Tracking runs before the view update, for two-part and regular shows alike.
        segmentManager.trackSelectDay(calendarType.analyticsSource, show, showLowestPrice, DateNoTime(date), show?.availablePromotionDescription != null, selectionScreenSource)
        if (isTwoPartShow()) {
            twoPartShowDayClicked(date)
        } else {
            regularShowDayClicked(date)
        }
    }

    override fun isPartTwoDay(date: Calendar): Boolean {
        // A day is a part-two day when yesterday's entry points to this same day.
        val previousDayKey = date.getYesterday().getSimpleHash()
        val partTwoDate = twoDayPerformances.get(previousDayKey)
        return partTwoDate != null && CalendarUtils.areSameDay(partTwoDate, date)
    }

    override fun onPageChanged() {
        view.deselectAllDays()
        view.addShowtimesToView(emptyMap())
    }

    override fun onGetTicketsClicked() {
        // Uses the first showtime stored for the earliest ticket date, in show order rather than
        // sorted; nothing happens when no earliest date exists.
        allShowtimes[earliestTicketDate]?.get(0)?.let {
            view.onGetTicketsClicked(it)
        }
    }

    /**
     * Returning false makes getDaysInFirstView and getFirstFullMonth return null, so
     * setCalendarView builds month pages only.
     */
    private fun monthViewShouldUseWeekViewFirst(): Boolean = false
    //endregion
}
