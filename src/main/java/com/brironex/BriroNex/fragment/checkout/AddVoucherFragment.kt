/*
 * Shows the checkout sheet for entering a voucher code. Apply sends the field text to
 * viewModel.applyVoucher. Results come back through checkoutDetails, and only an INVALID_VOUCHER
 * hold error is shown inline on the field. Closing, whether from the close button or the back key,
 * goes through tryToClose. That asks for confirmation when text has been typed.
 */
package com.brironex.BriroNex.fragment.checkout

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getHoldError
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.CheckoutDetails
import com.brironex.server.ServerResponse
import com.brironex.server.api.response.parser.ApiHoldParser
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.InputTextFieldView

class AddVoucherFragment() : CheckoutFragmentBase(R.layout.fragment_add_voucher) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.checkoutDetails.observe(viewLifecycleOwner, object : Observer<Resource<CheckoutDetails>> {
            override fun onChanged(checkoutDetails: Resource<CheckoutDetails>) {
                if (checkoutDetails is Resource.Error) {
                    // Other errors, and successful results, are not handled by this sheet.
                    if (checkoutDetails.errorResponse?.getHoldError() == ApiHoldParser.HoldError.INVALID_VOUCHER) {
                        showErrorMessage(checkoutDetails.errorResponse)
                    }
                }
            }
        })

        requireView().findViewById<ActionButton>(R.id.action_button).setOnClickListener {
            applyVoucher()
        }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            tryToClose()
        }
    }

    private fun tryToClose() {
        val text = requireView().findViewById<InputTextFieldView>(R.id.voucher_container).text
        // With an empty or null field, the sheet closes at once with no prompt.
        if (text.isNullOrEmpty()) {
            viewModel.onCloseSheetClicked()
        }
        else {
            context?.apply {
                DialogUtils.showOkCancelMessage(this,
                    this.getString(R.string.checkout_voucher_confirmation_alert_title),
                    this.getString(R.string.checkout_voucher_confirmation_alert_message),
                    this.getString(R.string.cross_app_apply),
                    { _, _ -> applyVoucher() },
                    this.getString(R.string.cross_app_cancel),
                    { _, _ -> viewModel.onCloseSheetClicked() })
            }
        }
    }

    private fun applyVoucher() {
        // With no context, for example after detaching, the voucher is not submitted.
        context?.apply {
            viewModel.applyVoucher(this, requireView().findViewById<InputTextFieldView>(R.id.voucher_container).text.toString())
        }
    }

    private fun showErrorMessage(response: ServerResponse?) {
        // Uses the generic unknown-error string when the response or its message is null.
        requireView().findViewById<InputTextFieldView>(R.id.voucher_container).showError(response?.errorMessage
            ?: getString(R.string.cross_app_error_unknown))
    }

    /**
     * Starts the same close flow as the close button and returns true, so the press counts as
     * handled even while the confirmation dialog is still open.
     */
    override fun onBackPressed(): Boolean {
        tryToClose()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
