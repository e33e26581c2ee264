/*
 * Shows the checkout sheet for adding a credit card. It binds the view model's card fields to
 * AddCreditCardView and opens a dialog that explains the CVV. Submit and close are passed to the
 * view model. When the view model emits OnCreditCardFormInvalid, the view is made to show its
 * validation errors.
 */
package com.brironex.BriroNex.fragment.checkout

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.brironex.BriroNex.R
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.AddCreditCardView
import com.brironex.ui.view.dialogs.KondoDialogBase

class AddCreditCardFragment : CheckoutFragmentBase(R.layout.fragment_add_credit_card) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AddCreditCardView>(R.id.add_card_view).fields = viewModel.addCreditCardFields
        requireView().findViewById<AddCreditCardView>(R.id.add_card_view).onCvvHintClick = {
            context?.let {
                KondoDialogBase(it,
                    R.layout.dialog_what_is_cvv,
                    resources.getString(R.string.checkout_payment_what_is_cvc)
                ).run {
                    addSideMargins()
                    show()
                }
            }
        }

        requireView().findViewById<ActionButton>(R.id.action_button).setOnClickListener {
            viewModel.submitNewCreditCard()
        }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            viewModel.onCloseSheetClicked()
        }

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Every
        // event except OnCreditCardFormInvalid is ignored here.
        viewModel.event.observe(viewLifecycleOwner, object : Observer<CheckoutViewModel.Event> {
            override fun onChanged(event: CheckoutViewModel.Event) {
                when (event) {
                    is CheckoutViewModel.Event.OnCreditCardFormInvalid -> requireView().findViewById<AddCreditCardView>(R.id.add_card_view).forceShowValidationErrors()
                    else -> {}
                }
            }
        })
    }

}
