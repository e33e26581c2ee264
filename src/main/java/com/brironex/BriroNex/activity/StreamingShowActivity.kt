package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.TicketSelectionContract
import com.brironex.BriroNex.fragment.StreamingShowTicketSelectionFragment
import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.presenters.TicketSelectionPresenter
import com.brironex.BriroNex.viewmodel.TicketSelectionViewModel
import com.brironex.data.InventoryItem
import com.brironex.data.hold.SeatsInfo
import com.brironex.ui.utils.DialogUtils

/**
 * Tickets for one showtime of a streamed show (a product that hides its allocation date). Its
 * StreamingShowTicketSelectionFragment picks the number of tickets and an option; the
 * TicketSelectionPresenter holds them and goes on to checkout, as the other ticket selection does.
 */
class StreamingShowActivity : ActivityBase(), TicketSelectionContract.View, TicketSelectionContract.Router,
    StreamingShowTicketSelectionFragment.Listener {

    companion object {
        @JvmStatic
        fun newInstance(context: Context, showId: Int, showtimeId: Int): Intent =
            Intent(context, StreamingShowActivity::class.java)
                .putExtra("showId", showId)
                .putExtra("showtimeId", showtimeId)
    }

    private val viewModel: TicketSelectionViewModel by viewModels()
    private lateinit var presenter: TicketSelectionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, StreamingShowTicketSelectionFragment())
                .commitNow()
        }
        presenter = TicketSelectionPresenter(this, this, viewModel, this, intent.getIntExtra("showId", -1),
            intent.getIntExtra("showtimeId", -1))
        presenter.start()
    }

    override fun onDestroy() {
        presenter.tearDown()
        super.onDestroy()
    }

    override fun onBackPressed() = presenter.onClickBack()

    // region StreamingShowTicketSelectionFragment.Listener
    override fun onClickInventoryItem(item: InventoryItem, position: Int) = presenter.onClickInventoryItem(item, position)

    override fun onClickContinue() = presenter.onClickActionButton()
    // endregion

    // region TicketSelectionContract.Router
    override fun openRegistration(onResult: (Boolean) -> Unit) {
        startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION)) {
            onResult(it.resultCode == RESULT_OK)
        }
    }

    override fun openCheckout(onResult: (Boolean) -> Unit) {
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

    override fun promptReleaseSeats(onConfirm: () -> Unit) {
        DialogUtils.showOkCancelMessage(this, getString(R.string.ticket_selection_release_seats_dialog_title),
            getString(R.string.ticket_selection_release_seats_dialog_text), getString(R.string.lottery_release_current_hold_positive),
            { _, _ -> onConfirm() }, getString(R.string.lottery_release_current_hold_negative), null)
    }

    override fun showExpiredHoldDialog(onDismiss: () -> Unit) {
        DialogUtils.showMessage(this, getString(R.string.ticket_selection_hold_time_expiration_title),
            getString(R.string.ticket_selection_hold_time_expiration_message)) { _, _ -> onDismiss() }
    }

    // A streamed show has no seats: no seat map, seat picks or seat details.
    override fun deselectPyosSeats(deselectedSeatIds: List<String>) = Unit

    override fun showSeatingChartTapDialog() = Unit

    override fun showSeatSelectionError(error: SeatSelectionError) = Unit

    override fun showBestAvailableDialog(theaterName: String?) = Unit

    override fun showSeatsDetailsDialog(seatsInfo: SeatsInfo) = Unit
    // endregion
}
