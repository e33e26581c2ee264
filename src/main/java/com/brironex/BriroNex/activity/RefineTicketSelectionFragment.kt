/*
 * Lets the user pick a different showtime for the show held in the activity-shared
 * TicketSelectionViewModel, keeping picks in local fields until they are committed. onStart
 * applies the top inset and wires the buttons and calendar listeners, and onResume fills the
 * calendar from the view model. Showtime clicks only update selectedShowtime. The update button or
 * onSaveChanges writes back just the values that differ from the view model. The host activity is
 * told through Listener when the screen should close, and can read needToShowWarningDialog to
 * learn whether uncommitted changes exist.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.balysv.materialmenu.MaterialMenuView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.interfaces.OnDayClickedListener
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel
import com.brironex.data.DateNoTime
import com.brironex.data.InventoryItem
import com.brironex.data.Showtime
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.showdetails.ShowCalendarView

/**
 * When topInset is given it replaces the top padding of main_content; when it is null the layout's
 * own top padding is kept.
 */
class RefineTicketSelectionFragment(private val topInset: Int? = null) : Fragment() {

    /**
     * activityViewModels gives the same instance the host activity and its other fragments use, so
     * posted values are visible to them.
     */
    private val model: TicketSelectionViewModel by activityViewModels()
    private var numTickets: Int? = null
    /**
     * Pending pick; while it is null, the view model's showtime stays the current one.
     */
    private var selectedShowtime: Showtime? = null
    private var inventoryItems: List<InventoryItem> = listOf()
    private var listener: Listener? = null

    // Callback for when a user attempts to leave the refine screen.
    interface Listener {
        fun onClickCloseFragment(fromBack: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refine_ticket_selection, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements Listener; otherwise the safe calls
        // below drop the close callbacks.
        if (context is Listener) listener = context
    }

    override fun onStart() {
        super.onStart()
        // The left and right padding are kept from the layout, while the bottom padding is always
        // set to 0.
        requireView().findViewById<LinearLayout>(R.id.main_content).setPadding(requireView().findViewById<LinearLayout>(R.id.main_content).paddingLeft, topInset ?: requireView().findViewById<LinearLayout>(R.id.main_content).paddingTop, requireView().findViewById<LinearLayout>(R.id.main_content).paddingRight, 0)
        initObservables()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the calendar is rebuilt from the view model's current show and
        // showtime each time.
        initFromVM()
    }

    fun onSaveChanges() {
        updateVM()
    }

    private fun initObservables() {
        requireView().findViewById<MaterialMenuView>(R.id.back_button).setOnClickListener {
            listener?.onClickCloseFragment(true)
        }
        requireView().findViewById<ActionButton>(R.id.update_button).setOnClickListener {
            updateVM()
            // Passing false tells the host that the close came from the update button rather than
            // from back.
            listener?.onClickCloseFragment(false)
        }

        requireView().findViewById<ShowCalendarView>(R.id.showtime_calendar).showtimeClickListener = showtimeSelector
        requireView().findViewById<ShowCalendarView>(R.id.showtime_calendar).onDayClickListener = dayClickListener
    }

    private val showtimeSelector = object: OnShowtimeClickListener {
        override fun onShowtimeClick(showtime: Showtime) {
            selectedShowtime = showtime
        }
    }

    private val dayClickListener = object: OnDayClickedListener {
        override fun onDayClicked(time: DateNoTime) {

            // When the day of the current showtime is clicked, select that showtime again in the calendar
            val showtime = selectedShowtime ?: model.showtime.value
            // Uses the pending pick, falling back to the view model's showtime. Only clicking that
            // showtime's day reselects it; clicking any other day does nothing here.
            if (time == DateNoTime(showtime?.date)) {
                // The search is narrowed to the showtime's day part and matched by id; return
                // stops at the first match.
                val showtimeList = model.show.value?.data?.getDateShowtimes(time)?.getDayPartShowtimes(showtime?.dayPart)
                showtimeList?.forEach {
                    if (it.id == showtime?.id) {
                        requireView().findViewById<ShowCalendarView>(R.id.showtime_calendar).selectShowtime(it)
                        return
                    }
                }
            }
        }
    }

    /**
     * True when either the showtime or the ticket count differs from what the view model holds.
     */
    val needToShowWarningDialog: Boolean
        get() = selectedShowtimeUpdated() || numTicketsUpdated()

    private fun selectedShowtimeUpdated(): Boolean {
        // A missing id counts as no change, even when the view model's showtime differs.
        return selectedShowtime?.id != null && selectedShowtime?.id != model.showtime.value?.id
    }

    private fun numTicketsUpdated(): Boolean {
        return numTickets != null && numTickets != model.ticketQuantity.value
    }

    private fun inventoryItemsUpdated(): Boolean {
        return inventoryItems.isNotEmpty()
    }

    private fun initFromVM() {
        // Nothing is shown unless the show data and the current showtime are both present.
        model.show.value?.data?.let { show ->
            model.showtime.value?.let {
                requireView().findViewById<FontTextView>(R.id.show_name).text = show.name
                with(requireView().findViewById<ShowCalendarView>(R.id.showtime_calendar)) {
                    setSelectionScreenSource(AnalyticsFields.DaySelectionScreenSource.BEST_AVAILABLE)
                    initialSelectedShowtime = it
                    setShow(show)
                }
            }
        }
    }

    private fun updateVM() {
        // postValue delivers asynchronously on the main thread, so reading these LiveData right
        // after updateVM may still return the old values.
        if (numTicketsUpdated()) model.ticketQuantity.postValue(numTickets)
        if (selectedShowtimeUpdated()) {
            // The flag is set synchronously, before the showtime is posted.
            model.trackShowtimeChanged = true
            model.showtime.postValue(selectedShowtime)
        }
        if (inventoryItemsUpdated()) model.inventoryItems.postValue(Resource.Success(inventoryItems))
    }
}
