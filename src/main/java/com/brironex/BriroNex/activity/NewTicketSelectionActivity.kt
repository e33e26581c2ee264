/*
 * Connects TicketSelectionPresenter to this screen, which acts as both its view and its router,
 * with TicketSelectionViewModel as their shared state: the presenter writes to the view model, the
 * observers in initObservers redraw, and taps go back to the presenter. The observers are
 * installed before the presenter is built and started, so they receive every value from its start
 * onwards. The ticket stepper is the only control that writes to the view model directly. Whether
 * a hold exists decides between the stepper with its sections and the hold panel with its timer.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.NewInventoryItemsAdapter
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.TicketSelectionContract
import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.presenters.TicketSelectionPresenter
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel
import com.brironex.data.ColoredPrice
import com.brironex.data.InventoryItem
import com.brironex.data.hold.SeatsInfo
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.HoldTimerView
import com.brironex.ui.view.TicketSelectionToolbarView
import com.brironex.ui.view.TicketsNumberSelectionView
import com.brironex.ui.view.dialogs.SeatsDetailsDialog
import com.brironex.ui.view.ticketselection.TicketSelectionHoldView

/**
 * Ticket selection for one showtime, opened from a showtime of the show page: how many tickets, the
 * sections on sale at that number, then the hold with its timer and on to checkout. The toolbar's
 * date opens RefineTicketSelectionFragment to pick another day and showtime. TicketSelectionPresenter
 * does the work; this screen shows the view model's state and passes the taps on.
 */
class NewTicketSelectionActivity : ActivityBase(), TicketSelectionContract.View, TicketSelectionContract.Router,
    RefineTicketSelectionFragment.Listener {

    /**
     * onCreate reads both ids with a default of -1, and a missing showtime id reaches the
     * presenter as null.
     */
    companion object {
        @JvmStatic
        fun newInstance(context: Context, showId: Int, showtimeId: Int): Intent =
            Intent(context, NewTicketSelectionActivity::class.java)
                .putExtra("showId", showId)
                .putExtra("showtimeId", showtimeId)
    }

    private val viewModel: TicketSelectionViewModel by viewModels()
    /**
     * Set in onCreate after the listeners are wired; the listeners read the field only when
     * called, so it just has to exist before the first tap.
     */
    private lateinit var presenter: TicketSelectionPresenter

    /**
     * Each getter calls findViewById on every access, so there is no cached view to go stale, at
     * the cost of a lookup on each use.
     */
    private val toolbar get() = findViewById<TicketSelectionToolbarView>(R.id.toolbar)
    private val show_name get() = findViewById<FontTextView>(R.id.show_name)
    private val tickets_number get() = findViewById<TicketsNumberSelectionView>(R.id.tickets_number)
    private val inventory_items_list get() = findViewById<RecyclerView>(R.id.inventory_items_list)
    private val no_tickets_label get() = findViewById<View>(R.id.no_tickets_label)
    private val hold_countdown get() = findViewById<HoldTimerView>(R.id.hold_countdown)
    private val hold_view get() = findViewById<TicketSelectionHoldView>(R.id.hold_view)

    /**
     * Created with the activity, before the presenter exists; its listener reads presenter only
     * when an item is tapped.
     */
    private val adapter = NewInventoryItemsAdapter(object : NewInventoryItemsAdapter.Listener {
        override fun onClickInventoryItem(item: InventoryItem, position: Int) {
            presenter.onClickInventoryItem(item, position)
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ticket_selection)

        inventory_items_list.layoutManager = LinearLayoutManager(this)
        inventory_items_list.adapter = adapter
        toolbar.listener = object : TicketSelectionToolbarView.Listener {
            override fun onClickBack() = presenter.onClickBack()
            override fun onClickEditSelection() = openRefineSelection()
            // The slider reports ColoredPrice bounds, and only their numeric values reach the
            // presenter.
            override fun onRangeChanged(min: ColoredPrice, max: ColoredPrice) =
                presenter.onPriceRangeChanged(min.price.value, max.price.value)
        }
        tickets_number.numberListener = object : TicketsNumberSelectionView.TicketsNumberListener {
            override fun onTicketsNumberChange(number: Int) {
                // The ticketQuantity observer then updates the adapter, the toolbar and the empty
                // label.
                viewModel.ticketQuantity.value = number
            }
        }
        hold_view.listener = object : TicketSelectionHoldView.Listener {
            override fun onClickCheckout() = presenter.onClickActionButton()
            override fun onClickReleaseHold() = presenter.onClickReleaseHold()
            override fun onClickSeatsInfo() = presenter.onClickSeatsInfo()
            override fun onClickBestAvailable(message: String?) = presenter.onClickBestAvailable(message)
        }

        initObservers()
        val showtimeId = intent.getIntExtra("showtimeId", -1)
        presenter = TicketSelectionPresenter(this, this, viewModel, this, intent.getIntExtra("showId", -1),
            if (showtimeId == -1) null else showtimeId)
        presenter.start()
    }

    override fun onDestroy() {
        presenter.tearDown()
        super.onDestroy()
    }

    private fun initObservers() {
        // Only a loaded show sets the name; loading and error states leave it as it was.
        viewModel.show.observe(this) { show -> show.data?.let { show_name.text = it.name } }
        viewModel.showtime.observe(this) { showtime ->
            val min = showtime.regularTicketsInfo?.minTickets ?: 1
            val max = showtime.regularTicketsInfo?.maxTickets ?: 6
            tickets_number.defaultNumber = viewModel.ticketQuantity.value ?: min
            tickets_number.setRange(min, max)
            toolbar.setDateAndQuantity(showtime.date, viewModel.ticketQuantity.value)
        }
        // Each change gives the adapter the new ticket count and checks the empty label again.
        viewModel.ticketQuantity.observe(this) { quantity ->
            tickets_number.defaultNumber = quantity
            adapter.setTicketCount(quantity)
            viewModel.showtime.value?.let { toolbar.setDateAndQuantity(it.date, quantity) }
            updateNoTicketsLabel()
        }
        // A null price list leaves the slider unchanged.
        viewModel.coloredPrices.observe(this) { prices -> prices?.let { toolbar.setPriceSliderValues(it) } }
        viewModel.inventoryItems.observe(this) { items ->
            when (items) {
                is Resource.Loading -> showProgress()
                is Resource.Success -> {
                    hideProgress()
                    adapter.setItems(items.safeData)
                    updateNoTicketsLabel()
                }
                is Resource.Error -> {
                    hideProgress()
                    // The error screen's action goes back through the presenter.
                    showErrorScreenOrDialog(items.errorResponse, { presenter.onClickBack() }, false)
                }
                else -> Unit
            }
        }
        val initialHold = viewModel.hold.value
        viewModel.hold.observe(this) { hold ->
            // No hold (none yet, or released or expired): the sections to choose from again.
            val held = hold?.data
            if (hold is Resource.Loading) showProgress() else hideProgress()
            // As on the attraction screen, an error already present before observing is not shown
            // again.
            if (hold is Resource.Error && hold !== initialHold) showServerErrorMessageDialog(hold.errorResponse)
            hold_view.configureForHold(held, viewModel.show.value?.data)
            // With a hold, the hold panel and countdown show and the stepper and list hide; with
            // no hold it is the other way round.
            hold_view.visibility = if (held != null) View.VISIBLE else View.GONE
            hold_countdown.visibility = hold_view.visibility
            tickets_number.visibility = if (held != null) View.GONE else View.VISIBLE
            inventory_items_list.visibility = tickets_number.visibility
        }
        // A null value leaves the timer as it is.
        viewModel.remainingHoldSeconds.observe(this) { seconds -> seconds?.let { hold_countdown.remainingHoldSeconds = it } }
    }

    /**
     * Shown only after a successful load when the adapter has no rows at the current count; while
     * loading or after an error it stays hidden.
     */
    private fun updateNoTicketsLabel() {
        val loaded = viewModel.inventoryItems.value is Resource.Success
        no_tickets_label.visibility = if (loaded && adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * commitNow adds the tagged fragment at once, so the tag lookup in onBackPressed and
     * onClickCloseFragment finds it straight away.
     */
    private fun openRefineSelection() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.refine_container, RefineTicketSelectionFragment(null), "refine")
            .commitNow()
    }

    /**
     * Removes the tagged refine fragment at once, whether it was closed by its own control or by
     * the back key.
     */
    override fun onClickCloseFragment(fromBack: Boolean) {
        supportFragmentManager.findFragmentByTag("refine")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    /**
     * Back closes an open refine panel first; only when none is open does the presenter handle
     * back.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag("refine") != null) onClickCloseFragment(true)
        else presenter.onClickBack()
    }

    // region TicketSelectionContract.Router
    override fun openRegistration(onResult: (Boolean) -> Unit) {
        // The callback reports whether registration ended with RESULT_OK.
        startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION)) {
            onResult(it.resultCode == RESULT_OK)
        }
    }

    override fun openCheckout(onResult: (Boolean) -> Unit) {
        // The presenter learns whether checkout ended with RESULT_OK.
        startActivityForResult(CheckoutActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION)) {
            onResult(it.resultCode == RESULT_OK)
        }
    }
    // endregion

    // region TicketSelectionContract.View
    override fun close() = finish()

    /** The presenter passes the hold's id and the customer's credits, once the customer has signed in. */
    override fun updateHold(holdManager: HoldManager, quantity: Int, price: Float) =
        holdManager.updateHold(this, quantity, price, null)

    /**
     * The positive button runs onConfirm, and the negative button is given no listener.
     */
    override fun promptReleaseSeats(onConfirm: () -> Unit) {
        DialogUtils.showOkCancelMessage(this, getString(R.string.ticket_selection_release_seats_dialog_title),
            getString(R.string.ticket_selection_release_seats_dialog_text), getString(R.string.lottery_release_current_hold_positive),
            { _, _ -> onConfirm() }, getString(R.string.lottery_release_current_hold_negative), null)
    }

    // This screen has no seat map to pick seats on, so there are none to deselect.
    override fun deselectPyosSeats(deselectedSeatIds: List<String>) = Unit

    /**
     * Does nothing, since this screen has no seating chart to tap.
     */
    override fun showSeatingChartTapDialog() = Unit

    override fun showSeatSelectionError(error: SeatSelectionError) {
        // A null message is passed to the dialog as an empty string.
        DialogUtils.showErrorMessage(this, error.getMessage(this) ?: "")
    }

    /**
     * onDismiss runs from the dialog's button.
     */
    override fun showExpiredHoldDialog(onDismiss: () -> Unit) {
        DialogUtils.showMessage(this, getString(R.string.ticket_selection_hold_time_expiration_title),
            getString(R.string.ticket_selection_hold_time_expiration_message)) { _, _ -> onDismiss() }
    }

    override fun showBestAvailableDialog(theaterName: String?) {
        // The theater name is the dialog's message and may be null.
        DialogUtils.showMessage(this, getString(R.string.ticket_selection_hold_best_available), theaterName)
    }

    override fun showSeatsDetailsDialog(seatsInfo: SeatsInfo) {
        SeatsDetailsDialog(this, seatsInfo).show()
    }
    // endregion
}
