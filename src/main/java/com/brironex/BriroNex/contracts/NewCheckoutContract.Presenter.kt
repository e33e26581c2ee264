/*
 * Declares the checkout screen's contract, pairing a Presenter and a View. The Presenter takes
 * user actions from the View and, by extending the Braintree nonce-created, cancel and error
 * listeners, also receives payment results. The View offers progress, error, dialog and close
 * calls back to it.
 */
package com.brironex.BriroNex.contracts

import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.data.PaymentMethodType

interface NewCheckoutContract {

    interface Presenter : BasePresenter, PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {

        fun onOpenCreditCardScanner()

        fun onCardScanSuccess()

        fun onCardScanCancel()

        fun onClickActionButton()

        fun onClickBack()

        fun onExpandedHoldDetails()

        fun onCollapsedHoldDetails()

        fun onChangePaymentMethod(method: PaymentMethodType)
    }

    /**
     * Each Result carries an integer code, and the View's close may be given one of these or null
     * by default.
     */
    enum class Result(val code: Int) {
        /**
         * Indicates that the Hold corresponding to the Checkout has already expired
         */
        HOLD_EXPIRED_FOR_RUSH_TICKETS(108)
    }

    interface View : ProgressShower, ErrorShower, ErrorMessageShower {

        fun close(result: Result? = null)

        /**
         * The negative text and action default to null, so callers may request a dialog with only
         * a positive button.
         */
        fun showDialogWithListener(title: String, message: String, positiveText: String, positiveAction: () -> Unit, negativeText: String? = null, negativeAction: (() -> Unit)? = null)

        fun setProgressText(text: String)
    }
}
