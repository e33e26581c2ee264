/*
 * Lets the user edit contact details stored in the shared checkout view model. The values are
 * snapshotted when the view is created so that closing can detect edits. Saving closes only once
 * validation passes. Closing with edits asks whether to save or discard, and discarding writes the
 * snapshot back before the sheet closes. Back presses take the same close path.
 */
package com.brironex.BriroNex.fragment.checkout

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.brironex.BriroNex.R
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.ContactDetailsView

class EditContactDetailsFragment: CheckoutFragmentBase(R.layout.fragment_edit_contact_details) {

    /**
     * These four snapshots are filled in onViewCreated, then compared by didUserMakeChanges and
     * restored by resetFieldsAndClose.
     */
    private var initialName: String? = null
    private var initialPhone: String? = null
    private var initialPhoneCode: String? = null
    private var initialEmail: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialName = viewModel.name.contents
        initialPhone = viewModel.phoneNumber.contents
        initialPhoneCode = viewModel.phoneCountryCode.contents
        initialEmail = viewModel.email.contents

        val contactDetailsView = view.findViewById<ContactDetailsView>(R.id.contact_details_form)
        // The form is given the view model's own field objects, which is why change detection and
        // reset act on viewModel rather than on the form.
        contactDetailsView.fields = ContactDetailsView.Fields(viewModel.name, viewModel.phoneNumber, viewModel.phoneCountryCode, viewModel.email)
        contactDetailsView.showHeader = false

        view.findViewById<ImageView>(R.id.close_button).setOnClickListener { tryToClose() }
        view.findViewById<ActionButton>(R.id.action_button).setOnClickListener { tryToSaveAndClose() }
    }

    private fun tryToSaveAndClose() {
        // When the contact data is invalid the sheet stays open and the form's validation errors
        // are forced visible.
        if (viewModel.getContactValidity().isValid) {
            viewModel.onCloseSheetClicked()
        } else {
            view?.findViewById<ContactDetailsView>(R.id.contact_details_form)!!.forceShowValidationErrors()
        }
    }

    private fun tryToClose() {
        // With no edits the sheet closes without a dialog. In the dialog, save runs
        // tryToSaveAndClose, so an invalid form still stays open, while cancel discards the edits.
        if (didUserMakeChanges()) {
            context?.let {
                DialogUtils.showOkCancelMessage(
                    it,
                    it.getString(R.string.checkout_contact_details_alert_title),
                    it.getString(R.string.checkout_contact_details_alert_message),
                    it.getString(R.string.checkout_contact_details_alert_save_button),
                    { _, _ -> tryToSaveAndClose() },
                    it.getString(R.string.cross_app_cancel),
                    { _, _ -> resetFieldsAndClose() }
                )
            }
        } else {
            viewModel.onCloseSheetClicked()
        }
    }

    private fun didUserMakeChanges(): Boolean {
        // Null equals null, so untouched empty fields count as unchanged; any single differing
        // field, such as a new country code, returns true.
        return viewModel.name.contents != initialName
            || viewModel.phoneNumber.contents != initialPhone
            || viewModel.phoneCountryCode.contents != initialPhoneCode
            || viewModel.email.contents != initialEmail
    }

    private fun resetFieldsAndClose() {
        // Restoring before closing keeps discarded edits out of the shared view model that other
        // checkout screens read.
        viewModel.name.contents = initialName
        viewModel.phoneNumber.contents = initialPhone
        viewModel.phoneCountryCode.contents = initialPhoneCode
        viewModel.email.contents = initialEmail
        viewModel.onCloseSheetClicked()
    }

    override fun onBackPressed(): Boolean {
        tryToClose()
        // Always reports the press as handled, because tryToClose decides whether and how the
        // sheet closes.
        return true
    }
}
