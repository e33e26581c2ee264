/*
 * Splits payment method selection between two sides. The view lists the methods, shows the
 * remaining time in milliseconds and opens card entry. The presenter handles a pick, the add-card
 * tap and back.
 */
package com.brironex.BriroNex.contracts

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.data.PaymentMethodType

interface PaymentMethodSelectionContract {
    interface View : ProgressShower, ErrorShower, ErrorMessageShower {
        fun close()
        /**
         * A null index shows the list with nothing preselected; otherwise the index points into
         * paymentMethods.
         */
        fun setSelectablePaymentMethods(paymentMethods: Array<PaymentMethodType>, selectedPaymentMethodIndex: Int?)
        fun setRemainingTime(millis: Long)
        fun showAddCreditCardActivity(source: AnalyticsFields.Source)
    }

    interface Presenter : BasePresenter {
        fun onSelectedPaymentMethod(paymentMethod: PaymentMethodType)
        fun onClickedAddNewCreditCard()
        fun onBackPressed()
    }
}
