/*
 * Runs the payment method picker during a hold. start subscribes to hold countdown updates and
 * preferred-method changes, shows the current remaining time, and builds the sorted list with the
 * active method marked. Picking a method updates the manager's preferred method; the screen then
 * closes only through the change listener. tearDown removes both listeners and must follow start.
 */
package com.brironex.BriroNex.presenters

import android.content.Context
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.PaymentMethodSelectionContract
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.PaymentMethodsManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener
import com.brironex.data.PaymentMethodType

internal class PaymentMethodSelectionPresenter(
    val view: PaymentMethodSelectionContract.View,
    context: Context,
) : PaymentMethodSelectionContract.Presenter {

    private val holdListener = object : SimpleHoldListener() {
        // Null countdown updates are ignored, so the last shown time stays on screen.
        override fun onHoldRemainingTimeChanged(remainingTimeMilliseconds: Long?) {
            if (remainingTimeMilliseconds != null) {
                view.setRemainingTime(remainingTimeMilliseconds)
            }
        }
    }

    private val paymentMethodListener: PaymentMethodsManager.PaymentMethodsListener =
        object : PaymentMethodsManager.PaymentMethodsListener {
            // The view closes here after onSelectedPaymentMethod updates the preference, rather
            // than in the click handler itself.
            override fun onPreferredPaymentMethodChanged(paymentMethodType: PaymentMethodType) {
                view.close()
            }
        }

    override fun start() {
        HoldManager.getInstance().addListener(holdListener)
        PaymentMethodsManager.getInstance().addListener(paymentMethodListener)
        val remainingTimeMilliseconds = HoldManager.getInstance().remainingTime
        view.setRemainingTime(remainingTimeMilliseconds)
        initList()
        SegmentManager.getInstance().screenSelectPaymentMethod()
    }

    /**
     * Sorts a copy of the manager's list by sortingRank, so the manager's own list is not
     * reordered.
     */
    private fun initList() {
        val availablePaymentMethodTypes = PaymentMethodsManager.getInstance().availablePaymentMethods
        val activePaymentMethodType = PaymentMethodsManager.getInstance().preferredPaymentMethod
        val sortedList = ArrayList(availablePaymentMethodTypes)

        if (sortedList.size > 1) {
            sortedList.sortBy { paymentMethod -> paymentMethod.sortingRank() }
        }

        val arrayPaymentMethods = sortedList.toTypedArray()
        var selectedMethod: Int? = null

        // Matches by class, not equality, and the last match wins. For example, with sorted [A, B,
        // C] and a preferred method of C's class, selectedMethod is 2. It stays null when there is
        // no preferred method or no match.
        arrayPaymentMethods.forEachIndexed { i, pmt ->
            if (activePaymentMethodType != null && pmt::class == activePaymentMethodType::class) {
                selectedMethod = i
            }
        }

        view.setSelectablePaymentMethods(arrayPaymentMethods, selectedMethod)
    }

    override fun tearDown() {
        HoldManager.getInstance().removeListener(holdListener)
        PaymentMethodsManager.getInstance().removeListener(paymentMethodListener)
    }

    override fun onSelectedPaymentMethod(paymentMethod: PaymentMethodType) {
        PaymentMethodsManager.getInstance().updatePreferredPaymentMethod(paymentMethod)
        SegmentManager.getInstance().trackChangePaymentMethod(paymentMethod)
    }

    override fun onClickedAddNewCreditCard() {
        view.showAddCreditCardActivity(AnalyticsFields.Source.CHECKOUT)
    }

    /**
     * Closes first, then records the cancellation.
     */
    override fun onBackPressed() {
        view.close()
        SegmentManager.getInstance().trackCancelSelectPaymentMethod()
    }
}
