/*
 * Runs the lottery entry screen for one show. start loads the show by id and closes the view if it
 * is missing; otherwise it fills the showtime list, header and quantity range, then refreshes the
 * view. The selected showtime ids and the ticket quantity are the shared state: view callbacks
 * update them and then call invalidateViews. onClickedNext checks that at least one showtime is
 * selected, then goes to checkout or to registration depending on login state.
 */
package com.brironex.BriroNex.presenters

import android.content.Context
import com.brironex.BriroNex.R
import com.brironex.BriroNex.contracts.LotteryGroupEntryContract
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.DateNoTime
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

class LotteryGroupEntryPresenter(private val context: Context,
                                 private val view: LotteryGroupEntryContract.View,
                                 private val showId: Int) : LotteryGroupEntryContract.Presenter {

    private var show: Show? = null
    /**
     * Stays 0 until the view reports a value through onChangedTicketQuantity, because
     * setupQuantitySelector only sets the allowed range.
     */
    private var ticketQuantity = 0
    /**
     * start fills this with every available lottery showtime id, so all of them begin selected;
     * the form is valid only while it is non-empty.
     */
    private val selectedShowtimeIds = HashSet<Int>()


    override fun start() {
        show = ShowsManager.getInstance().getShow(showId, false)

        if (show == null) {
            view.close()
            return
        }
        setupShowtimesList()
        setupHeader()
        setupQuantitySelector()
        // Must run after setupShowtimesList fills the selection; otherwise the Next button would
        // start disabled and the summary would show zero entries.
        invalidateViews()
        SegmentManager.getInstance().screenViewLotteryInfo(show)
    }

    private fun setupShowtimesList() {
        show?.let {
            selectedShowtimeIds.clear()
            // A LinkedHashMap keeps the dates in the order the sorted showtimes first reach them,
            // so the view receives the groups in that order.
            val showtimeMap = LinkedHashMap<DateNoTime, ArrayList<Showtime>>()
            val showtimes = it.allAvailableLotteryShowtimes.sortedWith(Showtime.TimeComparator())
            for (showtime in showtimes) {
                // Select all showtimes by default
                selectedShowtimeIds.add(showtime.id)

                // Groups by calendar day. For example, a 2pm and an 8pm showtime on the same date
                // end up in one list.
                val date = DateNoTime(showtime.date)
                var showtimeList = showtimeMap[date]
                if (showtimeList == null) {
                    showtimeList = ArrayList()
                }
                showtimeList.add(showtime)
                showtimeMap[date] = showtimeList
            }
            view.setShowtimesMap(showtimeMap)
        }
    }

    private fun setupHeader() {
        show?.let {
            // With no lottery settings, the whole header setup is skipped.
            val lotterySettings = it.lotterySettings ?: return
            // Gives "Venue - City" when the address has a city, and only the venue name otherwise.
            val venueLabel = it.venueAddress?.city?.let { city ->
                "${it.venueName} - $city"
            } ?: it.venueName

            // A positive price shows the per-ticket price for winners; zero or below shows the
            // free label.
            val priceString = if (lotterySettings.lotteryPrice.value > 0) {
                context.resources.getString(R.string.lottery_tickets_winners_pay_per_ticket,
                        lotterySettings.lotteryPrice.displayString)
            } else {
                context.resources.getString(R.string.lottery_tickets_free)
            }

            view.setShowHeaderInfo(
                    showName = it.name,
                    venueLabel = venueLabel,
                    heroImageUrl = it.poster?.imageUrl,
                    primaryColor = it.themeColor,
                    textColor = it.textColor,
                    priceString = priceString)
        }
    }

    private fun setupQuantitySelector() {
        show?.let {
            val availableShowtimes = it.allAvailableLotteryShowtimes
            // Calculate the range of num. ticket values possible.
            var minVal = Int.MAX_VALUE
            // Starts at the opposite extremes so the first showtime replaces both. For example,
            // showtimes allowing 1–2 and 2–4 tickets give a range of 1 to 4.
            var maxVal = Int.MIN_VALUE
            for (showtime in availableShowtimes) {
                val ticketsInfo = showtime.lotteryTicketsInfo
                if (minVal > ticketsInfo.minTickets) {
                    minVal = ticketsInfo.minTickets
                }
                if (maxVal < ticketsInfo.maxTickets) {
                    maxVal = ticketsInfo.maxTickets
                }
            }
            // With no available showtimes the starting values survive, so both fall back to 0.
            minVal = if (minVal == Int.MAX_VALUE) 0 else minVal
            maxVal = if (maxVal == Int.MIN_VALUE) 0 else maxVal
            view.setTicketQuantityRange(minVal, maxVal, 2)
        }
    }

    private fun invalidateViews() {
        view.setNextButtonEnabled(isFormValid())

        val ticketQuantityStr = context.resources.getQuantityString(
                R.plurals.lottery_tickets_quantity, ticketQuantity, ticketQuantity)
        view.setTicketQuantityText(ticketQuantityStr)
        view.setNumEntrySummaryText(getEntrySummaryText())
    }

    private fun getEntrySummaryText(): String {
        val numSelectedShowtimes = selectedShowtimeIds.size
        // With exactly one selection, the summary shows that showtime's date and time, or an empty
        // string if the id or date isn't found. Any other count, including zero, uses the plural
        // entry count.
        if (numSelectedShowtimes == 1) {
            val showtimeDate = show?.getShowtime(selectedShowtimeIds.first())?.date
            return showtimeDate?.let {
                CalendarUtils.getDateTimeString(context, it, Locale.getDefault(), false, true)
            } ?: ""
        } else {
            return context.resources.getQuantityString(R.plurals.lottery_tickets_number_of_entries,
                    numSelectedShowtimes, numSelectedShowtimes)
        }
    }

    /**
     * Only the showtime selection is checked; the ticket quantity is not.
     */
    private fun isFormValid(): Boolean {
        if (selectedShowtimeIds.isEmpty()) {
            return false
        }
        return true
    }

    override fun onShowtimeSelectionChanged(showtime: Showtime, selected: Boolean) {
        if (selected) {
            selectedShowtimeIds.add(showtime.id)
        } else {
            selectedShowtimeIds.remove(showtime.id)
        }
        invalidateViews()
    }

    override fun onChangedTicketQuantity(ticketQuantity: Int) {
        this.ticketQuantity = ticketQuantity
        invalidateViews()
    }

    override fun onClickedNext() {
        if (!isFormValid()) {
            val message = context.getString(R.string.lottery_tickets_no_selection_error_message)
            view.showMessage("", message)
            return
        }

        // A logged-out user goes to registration, and onUserRegisteredOrLoggedIn repeats this
        // check afterwards.
        if (UserManager.getInstance().isLoggedIn) {
            view.showCheckoutScreen(showId, selectedShowtimeIds.toIntArray(), ticketQuantity)
        } else {
            view.showRegistrationScreen()
        }
    }

    /**
     * Re-runs the whole Next flow, including validation, so a newly logged-in user reaches
     * checkout with the current selection.
     */
    override fun onUserRegisteredOrLoggedIn() = onClickedNext()

    override fun tearDown() {
    }
}
