/*
 * A LinearLayout that shows a show's ticket calendar month by month and, below it, a list of
 * showtimes grouped by date. It serves as the view for a ShowCalendarPresenter, which decides the
 * calendar type and prices and pushes calendar pages and per-day showtime maps back through the
 * contract methods. The calendar pulls each day cell from this class through the supplier
 * callbacks, building two-part cells or regular cells. The selected day and showtime are held only
 * as weak references to their views, and the initial date and showtime are each used for one
 * selection and then cleared.
 */
package com.brironex.ui.view.showdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.ShowCalendarContract
import com.brironex.BriroNex.extensions.isInPast
import com.brironex.BriroNex.helpers.ShowCalendarStringProvider
import com.brironex.BriroNex.interfaces.OnDayClickedListener
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.BriroNex.presenters.ShowCalendarPresenter
import com.brironex.data.DateNoTime
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.AnimatedLinearLayout
import com.brironex.ui.view.CalendarMonthView
import com.brironex.ui.view.CalendarView
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.ShowtimePickerDialog
import java.lang.ref.WeakReference
import java.util.Calendar

class ShowCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ShowCalendarContract.View, ViewPager.OnPageChangeListener, CalendarView.CalendarTitleSupplier {

    var getTicketsClickListener: OnShowtimeClickListener? = null
    var onDayClickListener: OnDayClickedListener? = null
    var showtimeClickListener: OnShowtimeClickListener? = null
    var initialSelectedDate: Calendar? = null
    /**
     * Setting a non-null showtime also copies its date into initialSelectedDate so the calendar
     * pages to that month. Setting null leaves any earlier date unchanged.
     */
    var initialSelectedShowtime: Showtime? = null
        set(showtime) {
            field = showtime
            if (showtime != null) {
                initialSelectedDate = showtime.getDate()
            }
        }
    private val presenter: ShowCalendarContract.Presenter
    private val stringProvider: ShowCalendarContract.StringProvider
    private val twoPartShowShowtimeSelector: ShowtimePickerDialog
    /**
     * Weak references, so views dropped by replaceViews or by paging are not kept alive by the
     * selection state. Either one may return null from get().
     */
    private var selectedDay: WeakReference<ShowTicketsMonthDayView>? = null
    private var selectedShowtime: WeakReference<ShowTicketsShowtimeView>? = null
    /**
     * Stays true only while setCalendarViews pages to the initial month, so that programmatic
     * paging does not reach presenter.onPageChanged.
     */
    private var isPagingToInitialDate: Boolean = false

    val calendarType: ShowCalendarContract.CalendarType
        get() = presenter.calendarType

    init {
        presenter = ShowCalendarPresenter(context, this)
        stringProvider = ShowCalendarStringProvider(context)
        twoPartShowShowtimeSelector = ShowtimePickerDialog(context, this)
        // Inflates the layout straight into this LinearLayout, so the findViewById lookups below
        // search its children.
        View.inflate(context, R.layout.view_show_calendar, this)
        findViewById<ActionButton>(R.id.get_tickets_button).setOnClickListener { presenter.onGetTicketsClicked() }
    }

    /**
     * The picker dialog receives the show only for two-part shows, the only case in which
     * showTwoPartShowShowtimeSelector is meant to open it.
     */
    fun setShow(show: Show) {
        presenter.show = show
        if (show.isTwoPartShow()) {
            twoPartShowShowtimeSelector.setShow(show)
        }
    }

    fun setSelectionScreenSource(source: AnalyticsFields.DaySelectionScreenSource) {
        presenter.selectionScreenSource = source
    }

    /**
     * Clears only the visual state. The weak reference is kept, so a later selectShowtime
     * deselects the same view again.
     */
    fun clearSelectedShowtime() {
        if (selectedShowtime != null) {
            val view = selectedShowtime!!.get()
            view?.isSelected = false
        }
    }

    /**
     * Matches children by showtime id and skips views whose id is null. Each match is selected in
     * turn, and each selection fires showtimeClickListener.
     */
    fun selectShowtime(showtime: Showtime) {
        val showtimesContainer = findViewById<AnimatedLinearLayout>(R.id.showtimes)
        for (view in showtimesContainer.children) {
            if (view is ShowTicketsShowtimeView) {
                val showTicketsShowtimeView = view
                if (showTicketsShowtimeView.getShowtimeId() != null && showTicketsShowtimeView.getShowtimeId()!!.equals(showtime.getId())) {
                    selectShowtime(showTicketsShowtimeView, showtime)
                }
            }
        }
    }

    private fun createDateHeaderView(date: DateNoTime): View {
        val headerView = View.inflate(context, R.layout.showtime_selection_date_header, null)
        val dateHeader = headerView.findViewById<FontTextView>(R.id.date_label)
        dateHeader.text = CalendarUtils.getDayDateWithTodayString(date, true, true)
        return headerView
    }

    private fun createShowtimeView(showtime: Showtime): View {
        val view = ShowTicketsShowtimeView(context)
        view.setShowtime(showtime,
                if (showtime.getRegularTicketsInfo().hasPromotion()) presenter.getPromoLabel() else null)
        // Auto-selects the first showtime whose date equals the initial one. Kotlin's == calls
        // equals here. The field is cleared first, so later views built from the same data are not
        // selected again.
        if (initialSelectedShowtime != null && initialSelectedShowtime!!.getDate() == showtime.getDate()) {
            initialSelectedShowtime = null
            selectShowtime(view, showtime)
        }
        view.setOnClickListener {
            // Clicking the showtime that is already selected does nothing, so the listener is not
            // fired twice.
            if (!view.isSelected) {
                selectShowtime(view, showtime)
            }
        }
        return view
    }

    /**
     * Puts one header and then the showtimes in TimeComparator order. For example, a date with
     * three showtimes gives four views.
     */
    private fun createDateAndShowtimes(date: DateNoTime, showtimes: List<Showtime>): List<View> {
        val dateAndShowtimes = ArrayList<View>()
        dateAndShowtimes.add(createDateHeaderView(date))
        val sortedShowtimes = showtimes.sortedWith(Showtime.TimeComparator())
        for (showtime in sortedShowtimes) {
            dateAndShowtimes.add(createShowtimeView(showtime))
        }
        return dateAndShowtimes
    }

    override fun showCalendarView(visible: Boolean) {
        val calendarView = findViewById<CalendarView>(R.id.calendar_view)
        calendarView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCalendarViews(views: List<CalendarMonthView>, showArrows: Boolean) {
        val initialDate = initialSelectedDate
        val calendarView = findViewById<CalendarView>(R.id.calendar_view)
        calendarView.setHeaderSupplier(this)
        calendarView.showPagerArrows(showArrows)
        calendarView.addOnPageChangeListener(this)
        calendarView.setViews(views)
        if (initialDate != null) {
            isPagingToInitialDate = true
            calendarView.setSelectedMonth(initialDate.get(Calendar.MONTH), initialDate.get(Calendar.YEAR))
            isPagingToInitialDate = false
            initialSelectedDate = null
        }
    }

    override fun addShowtimesToView(showtimesPerDay: Map<DateNoTime, List<Showtime>>, onAddedCallback: (() -> Unit)?) {
        val newViews = ArrayList<View>()

        // An empty map clears the list and returns early, so onAddedCallback is not called in this
        // case.
        if (showtimesPerDay.isEmpty()) {
            findViewById<AnimatedLinearLayout>(R.id.showtimes).replaceViews(newViews)
            return
        }

        // Dates follow DateNoTime's natural order. A date whose list is empty or missing gets no
        // header and no rows.
        val sortedDates = ArrayList(showtimesPerDay.keys)
        sortedDates.sort()

        for (date in sortedDates) {
            val showtimes = showtimesPerDay[date] ?: ArrayList()
            if (!showtimes.isEmpty()) {
                newViews.addAll(createDateAndShowtimes(date, showtimes))
            }
        }

        findViewById<AnimatedLinearLayout>(R.id.showtimes).replaceViews(newViews)

        onAddedCallback?.let {
            // Runs the callback 250 ms after the views are replaced, posted on the showtimes
            // container.
            findViewById<AnimatedLinearLayout>(R.id.showtimes).postDelayed({ onAddedCallback() }, 250)
        }
    }

    /**
     * Deselects the showtime only when a day reference exists. Both references stay set after the
     * views are deselected.
     */
    override fun deselectAllDays() {
        if (selectedDay != null) {
            val dayView = selectedDay!!.get()
            dayView?.isSelected = false
            if (selectedShowtime != null) {
                val showtimeView = selectedShowtime!!.get()
                showtimeView?.isSelected = false
            }
        }
    }

    override fun onDayClicked(date: DateNoTime) {
        if (onDayClickListener != null) {
            onDayClickListener!!.onDayClicked(date)
        }
    }

    /**
     * The dialog is set to the chosen date before it is shown.
     */
    override fun showTwoPartShowShowtimeSelector(selectedDate: DateNoTime) {
        twoPartShowShowtimeSelector.setDateSelected(selectedDate)
        twoPartShowShowtimeSelector.show()
    }

    fun hideShowtimePicker() = twoPartShowShowtimeSelector.dismiss()

    /**
     * Page changes made by the user reach the presenter. The jump to the initial month in
     * setCalendarViews is filtered out.
     */
    override fun onPageSelected(position: Int) {
        if (!isPagingToInitialDate) {
            presenter.onPageChanged()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //unsupported
    }

    override fun onPageScrollStateChanged(state: Int) {
        //unsupported
    }

    /**
     * Month titles come from the string provider, which is given the same actual and visible
     * values.
     */
    override fun getMonthTitle(c: Context?, selectedDate: Calendar, actual: Int, visible: Int): String {
        return stringProvider.getMonthTitle(c, selectedDate, actual, visible)
    }

    /**
     * Null showtimes, or a missing listener, are ignored without effect.
     */
    override fun onShowtimeClick(showtime: Showtime?) {
        if (showtime != null && showtimeClickListener != null) {
            showtimeClickListener!!.onShowtimeClick(showtime)
        }
    }

    override fun getCalendarDayHeaderView(context: Context?, position: Int): View? {
        // Inflates with this as parent but without attaching, so the view gets layout params and
        // the calendar adds it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_calendar_month_day_header, this, false) as TextView
        view.text = CalendarUtils.getDayShortString(position)
        return view
    }

    override fun getCalendarDayView(context: Context, dayOfTheMonth: Int, position: Int, actual: Int, visible: Int): View? {
        // The presenter decides the cell type. Two-part shows get the two-part cells and all other
        // shows get regular month-day cells.
        val isTwoPartClickable = presenter.isTwoPartShow()
        return if (isTwoPartClickable) {
            getTwoPartShowDayView(context, dayOfTheMonth, position, actual)
        } else getRegularDayView(context, dayOfTheMonth, position, actual, visible)
    }

    private fun getTwoPartShowDayView(context: Context?, dayOfTheMonth: Int, position: Int, actual: Int): View? {
        // With no context no cell is built, and the calendar gets null.
        if (null == context) {
            return null
        }

        val dayView: ShowTicketsTwoPartDayView?
        val day = CalendarUtils.getActualDay(dayOfTheMonth, position, actual)
        val ticketInfo = presenter.getLowestPriceForDay(day)

        // A day is clickable only when it is not in the past and the presenter has a lowest price
        // for it.
        val isClickable = !day.isInPast() && ticketInfo != null
        // Non-clickable days that are the second part of a performance return null and leave the
        // cell empty. Other non-clickable days still render, without a click handler.
        if (!isClickable && presenter.isPartTwoDay(day)) {
            return null
        }

        val partTwoDay = presenter.getPartTwoDate(day)
        // A part-two date from the presenter means the two parts fall on different days, which
        // gets the consecutive layout. Otherwise the same-day layout is used.
        dayView = if (null != partTwoDay) {
            ShowTicketsTwoPartDayView.ConsecutiveDayView(context)
        } else {
            ShowTicketsTwoPartDayView.SameDayView(context)
        }

        val dayNumberText = day.get(Calendar.DAY_OF_MONTH).toString()
        val partTwoDayNumberText = partTwoDay?.get(Calendar.DAY_OF_MONTH).toString()
        // Days without ticket info show an empty price title.
        val priceTitle = ticketInfo?.getDisplayString() ?: ""
        dayView.setViewInformation(dayNumberText, partTwoDayNumberText, isClickable, priceTitle,
                stringProvider.getTwoPartPerformanceDetails(day, presenter.getPartTwoDate(day), presenter.getLowestPriceForDay(day)))

        if (isClickable) {
            // Two-part clicks go straight to the presenter. No selection state or weak reference
            // is stored for these cells.
            dayView.setOnClickListener { presenter.onDayClicked(day) }
        }
        return dayView
    }

    private fun getRegularDayView(context: Context, dayOfTheMonth: Int, position: Int, actual: Int, visible: Int): View? {
        val day = CalendarUtils.getActualDay(dayOfTheMonth, position, actual)
        // A null price makes the day non-clickable below, and such a day is never auto-selected
        // either.
        val priceTitle = presenter!!.getLowestPriceForDay(day)
        val dayView = ShowTicketsMonthDayView(context)
        dayView.setDayNumberPriceAndPromo(day.get(Calendar.DAY_OF_MONTH),
                stringProvider.getCalendarDayMonthTitle(day, visible),
                presenter.getLowestPriceForDay(day),
                presenter!!.dayHasPromotion(day))
        if (priceTitle != null) {
            dayView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!dayView.isSelected) {
                        selectDay(dayView, day)
                    }
                }
            })
            // While cells are built, the day that matches initialSelectedDate is selected at once.
            // setCalendarViews clears that date after paging, so cells built later are not
            // auto-selected.
            if (initialSelectedDate != null && CalendarUtils.areSameDay(initialSelectedDate!!, day)) {
                selectDay(dayView, day)
            }
        }
        return dayView
    }

    /**
     * The presenter is told about the day before the view is marked selected. Any previously
     * selected day view is not deselected here.
     */
    private fun selectDay(dayView: ShowTicketsMonthDayView, today: Calendar) {
        presenter!!.onDayClicked(today)
        selectedDay = WeakReference(dayView)
        dayView.isSelected = true
    }

    /**
     * Deselects the previous showtime view, if it still exists, before storing the new one. The
     * listener fires every time, including for auto-selection in createShowtimeView.
     */
    internal fun selectShowtime(showtimeView: ShowTicketsShowtimeView, showtime: Showtime) {
        if (selectedShowtime != null) {
            val view = selectedShowtime!!.get()
            view?.isSelected = false
        }
        selectedShowtime = WeakReference(showtimeView)
        showtimeView.isSelected = true

        if (showtimeClickListener != null) {
            showtimeClickListener!!.onShowtimeClick(showtime)
        }
    }

    override fun showGetTicketsButton() {
        val getTicketsButton = findViewById<ActionButton>(R.id.get_tickets_button)
        getTicketsButton.visibility = View.VISIBLE
    }

    /**
     * The presenter calls this after the get-tickets button, wired in init, is clicked. The chosen
     * showtime is forwarded to getTicketsClickListener.
     */
    override fun onGetTicketsClicked(showtime: Showtime) {
        if (getTicketsClickListener != null) {
            getTicketsClickListener!!.onShowtimeClick(showtime)
        }
    }
}
