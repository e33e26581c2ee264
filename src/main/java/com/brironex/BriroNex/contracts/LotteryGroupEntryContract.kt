/*
 * Declares the view and presenter pair for entering a lottery group. The presenter reacts to
 * showtime toggles, quantity changes, sign-in and the next tap. The view renders the header,
 * showtimes grouped by date and the quantity controls, and then moves on to registration or
 * checkout.
 */
package com.brironex.BriroNex.contracts

import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.data.DateNoTime
import com.brironex.data.Showtime

interface LotteryGroupEntryContract {
    interface View : ProgressShower, ErrorShower, ErrorMessageShower {
        fun setShowHeaderInfo(showName: String, venueLabel: String?, heroImageUrl: String?, primaryColor: Int, textColor: Int, priceString: String)
        fun setShowtimesMap(showtimesMap: Map<DateNoTime, List<Showtime>>)
        fun setTicketQuantityText(text: String)
        fun setTicketQuantityRange(min: Int, max: Int, selected: Int)
        fun setNumEntrySummaryText(text: String)
        fun setNextButtonEnabled(enabled: Boolean)
        fun showRegistrationScreen()
        fun close()
        fun showCheckoutScreen(showtimeId: Int, ticketIds: IntArray, quantity: Int)
        fun showMessage(title: String, message: String)
    }

    interface Presenter : BasePresenter {
        fun onUserRegisteredOrLoggedIn()
        /**
         * isIncluded says whether this showtime was just added to or removed from the selection.
         */
        fun onShowtimeSelectionChanged(showtime: Showtime, isIncluded: Boolean)
        fun onChangedTicketQuantity(qty: Int)
        fun onClickedNext()
    }
}
