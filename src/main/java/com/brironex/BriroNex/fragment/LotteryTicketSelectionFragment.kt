/*
 * Adapts the rush ticket selection screen for lottery entry: it hides the countdown timer,
 * replaces the header text with a quantity prompt, and turns list interaction on or off depending
 * on whether the show's lottery is open at the current real time. Availability is re-checked after
 * each showtime list update and on every tick tagged "lottery_tick_tag". The tick listener is
 * registered in onViewCreated and unregistered in onDestroyView.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.View
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.TickManager
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.data.Show
import com.brironex.ui.view.CircularTimerView
import com.brironex.ui.view.FontTextView

class LotteryTicketSelectionFragment : RushLotteryTicketSelectionFragmentBase() {

    /**
     * Ticks with any other tag are ignored, so other timers sharing the manager do not cause
     * re-checks.
     */
    private val tickListener: TickManager.Listener =
        object : TickManager.Listener {
            override fun onTick(tag: String) {
                if (tag.equals("lottery_tick_tag")) {
                    updateAvailability()
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // don't show time
        val timerView: CircularTimerView = requireView().findViewById(R.id.timer_view)
        timerView.visibility = View.GONE

        val subtitle: FontTextView? = requireView().findViewById(R.id.header)
        subtitle?.text = resources.getString(R.string.rush_lottery_ticket_selection_quantity_prompt)

        // This registration is paired with removeListener in onDestroyView. Without it, ticks
        // would keep reaching this fragment after its view is destroyed.
        TickManager.getInstance().addListener(tickListener)

        // track analytics
        SegmentManager.getInstance().screenViewLotteryInfo(show)
    }

    // overrides

    override fun updateList(show: Show?) {
        // If show is null or has no lottery showtimes, the method returns before touching the
        // adapter or availability.
        adapter?.setShowtimes(show?.allAvailableLotteryShowtimes ?: return)
        updateAvailability()
    }

    private fun updateAvailability() {
        val show = show ?: return
        // The rows stay visible but cannot be tapped when the lottery is closed.
        adapter?.interactionEnabled = show.isLotteryAvailable(TimeManager.getInstance().realTime)
    }

    // lifecycle

    override fun onDestroyView() {
        TickManager.getInstance().removeListener(tickListener)
        super.onDestroyView()
    }
}
