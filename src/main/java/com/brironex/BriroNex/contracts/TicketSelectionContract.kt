package com.brironex.BriroNex.contracts

import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.data.InventoryItem
import com.brironex.data.SelectedSeat
import com.brironex.data.hold.SeatsInfo
import com.brironex.seatingchart.model.svg.SVGBlock

/**
 * Contract for the ticket selection screen. The Presenter receives user events, drives the View to
 * render state and dialogs, and asks the Router to move to other screens.
 */
interface TicketSelectionContract {

    /**
     * Both navigation methods report back through a callback instead of returning a value, so the
     * presenter continues only after that screen finishes.
     */
    interface Router {

        /**
         * The Boolean passed to onResult is the outcome reported by the Router implementation once
         * registration finishes.
         */
        fun openRegistration(onResult: (Boolean) -> Unit)

        /**
         * The Boolean passed to onResult is the outcome reported by the Router implementation once
         * checkout finishes.
         */
        fun openCheckout(onResult: (Boolean) -> Unit)

    }

    /**
     * Progress and error display come from ProgressShower, ErrorShower and ErrorMessageShower, so
     * this interface only adds screen-specific UI.
     */
    interface View : ProgressShower, ErrorShower, ErrorMessageShower {

        /**
         * Dismisses the screen itself, unlike the show* and prompt* methods, which only open
         * dialogs.
         */
        fun close()

        /**
         * Shows the number of tickets selected and the price per ticket
         */
        fun updateHold(holdManager: HoldManager, quantity: Int, price: Float)

        /**
         * Prompts the user before releasing held seats
         */
        fun promptReleaseSeats(onConfirm: () -> Unit)

        /**
         * Removes previously selected PYOS seats that were deselected on the seating chart
         */
        fun deselectPyosSeats(deselectedSeatIds: List<String>)

        /**
         * Shows the seating chart tap instructions dialog
         */
        fun showSeatingChartTapDialog()

        /**
         * Shows a seat selection error
         */
        fun showSeatSelectionError(error: SeatSelectionError)

        /**
         * Show 'Expired hold' dialog
         */
        fun showExpiredHoldDialog(onDismiss: () -> Unit)

        /**
         * Shows an explanation of the best available logic
         */
        fun showBestAvailableDialog(theaterName: String?)

        /**
         * Shows detailed information about selected seats
         */
        fun showSeatsDetailsDialog(seatsInfo: SeatsInfo)

    }

    /**
     * Implementations must also provide the members of BasePresenter, besides these UI event
     * handlers.
     */
    interface Presenter: BasePresenter {

        /**
         * Called when the user exits the activity
         */
        fun onClickBack()

        /**
         * Called when [seatingChartBlock] is selected
         *
         * @param seatingChartBlock the selected block
         * @param seatingChartBlockIndex the index of the selected block
         */
        fun onClickSeatingChart(seatingChartBlock: SVGBlock?, seatingChartBlockIndex: Int)

        /**
         * Called when the seating chart finishes rendering
         */
        fun onSeatingChartRendered()

        /**
         * Called when a valid configuration of conditions has been met.
         */
        fun onSelectionValid()

        /**
         * Called when an invalid configuration of conditions occurs in the UI
         */
        fun onSelectionInvalid(reason: String?)

        /**
         * Called when the user selects a seat
         */
        fun onSelectSeat(selectedSeat: SelectedSeat)

        /**
         * Called when the user deselects a seat
         */
        fun onDeselectSeat(sectionName: String)

        /**
         * Called when the user selects 'X tickets for $Y'
         */
        fun onClickInventoryItem(inventoryItem: InventoryItem, quantity: Int)

        /**
         * Called when the user chooses a price range
         */
        fun onPriceRangeChanged(priceRangeStart: Float, priceRangeEnd: Float)

        /**
         * Called when the user selects 'Best Available'
         */
        fun onClickBestAvailable(seatingChartTitle: String?)

        /**
         * Called when the user selects the seats info
         */
        fun onClickSeatsInfo()

        /**
         * Called when the user selects "Release Hold"
         */
        fun onClickReleaseHold()

        /**
         * Called when the user selects the action button
         */
        fun onClickActionButton()

    }

}
