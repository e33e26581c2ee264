/*
 * Shows the rush ticket selection screen for the fragment's show and keeps it in step with that
 * show's rush state. On view creation the timer gets its five-minute total, and the current state
 * from RushManager is applied once. While the fragment is resumed, a listener receives state
 * updates from RushManager. For each update it refreshes the showtime list and then the header,
 * the timer and whether the list accepts input.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.View
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleRushListener
import com.brironex.BriroNex.utils.RushState
import com.brironex.BriroNex.utils.RushUtils
import com.brironex.data.RushSettings
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.ui.utils.StringUtils
import com.brironex.ui.view.CircularTimerView
import com.brironex.ui.view.FontTextView

class RushTicketSelectionFragment : RushLotteryTicketSelectionFragmentBase() {

    /**
     * Registered only between onResume and onPause, so no updates arrive while the fragment is
     * paused.
     */
    private val rushUpdateListener: SimpleRushListener = object : SimpleRushListener() {
        override fun onShowRushStateUpdated(showId: Int, rushState: RushState) {
            // Updates for other shows, or arriving before a show is set, are ignored.
            if (show == null || showId != show?.id) {
                return
            }

            updateList(show)

            updateViewWithState(rushState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val timerView: CircularTimerView = requireView().findViewById(R.id.timer_view)
        // Five minutes in milliseconds
        timerView.totalMilliseconds = 300000L

        // Runs after the timer total is set, so any remaining time applied here is measured
        // against the five-minute total.
        initViewState()
    }

    override fun onResume() {
        super.onResume()

        RushManager.getInstance().addListener(rushUpdateListener)
    }

    override fun onPause() {
        super.onPause()

        RushManager.getInstance().removeListener(rushUpdateListener)
    }

    private fun initViewState() {
        show?.let { show ->
            val rushState = RushManager.getInstance().getRushStateForShow(show.id)

            // If RushManager has no state for the show yet, the view is left as inflated and no
            // screen view is reported.
            rushState?.let {
                updateViewWithState(it)

                SegmentManager.getInstance().screenViewRushTicketSelectionModal(show, it.isInCountdown)
            }
        }
    }

    /**
     * A countdown shows the "available soon" header and the timer, and disables list interaction.
     * Otherwise the quantity prompt is shown, the timer is hidden and interaction is enabled.
     */
    private fun updateViewWithState(rushState: RushState) {
        val countdownMillisUntilOpen = rushState.countdownMillisUntilOpen
        val inCountdown = rushState.isInCountdown

        val headerView = view?.findViewById<FontTextView>(R.id.header)
        if (headerView != null) {
            headerView.text = getHeaderText(inCountdown, show?.rushSettings)
        }

        val timerView = view?.findViewById<CircularTimerView>(R.id.timer_view)
        if (timerView != null) {
            timerView.visibility = if (inCountdown) View.VISIBLE else View.GONE
        }

        if (adapter != null) {
            adapter?.interactionEnabled = !inCountdown
        }

        // Remaining time is pushed only while counting down with a known value; e.g. 120000 ms
        // remaining fills the timer against its 300000 ms total.
        if (countdownMillisUntilOpen != null && inCountdown) {
            val timerView = view?.findViewById<CircularTimerView>(R.id.timer_view)
            if (timerView != null) {
                timerView.remainingMilliseconds = countdownMillisUntilOpen
            }
        }

    }

    private fun getHeaderText(inCountdown: Boolean, rushSettings: RushSettings?): String {
        return if (inCountdown) {
            // The phrase comes from the show's rush settings and is capitalized so it can stand as
            // a sentence opener in the header string.
            val rushTicketsPhrase = StringUtils.capitalize(RushUtils.getRushTicketsPhrase(resources, rushSettings))
            resources.getString(R.string.rush_ticket_selection_tickets_will_be_available_soon, rushTicketsPhrase)
        } else {
            resources.getString(R.string.rush_lottery_ticket_selection_quantity_prompt)
        }
    }

    /**
     * Uses real time from TimeManager and the same 300000 ms window as the timer. A null result
     * leaves the adapter's current showtimes unchanged.
     */
    override fun updateList(show: Show?) {
        val realNow = TimeManager.getInstance().realTime
        if (adapter != null && show != null) {
            val showtimes: ArrayList<Showtime>? = show.getAllAlmostAvailableRushShowtimesCopy(realNow, 300000L)
            if (showtimes != null) {
                adapter?.setShowtimes(showtimes)
            }
        }
    }
}
