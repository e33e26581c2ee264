/*
 * Shows the signed-in customer's account details. From here the customer can edit their name and
 * phone, change marketing email consent, reach support, log out or open notification settings. The
 * view binding lives from onCreateView to onDestroyView. The user listener is added in
 * onViewCreated and removed in onDestroyView, so its onUserUpdateSuccess refills the fields only
 * while a view exists. Name and phone edits go through UserManager.changeDetails.
 */
package com.brironex.BriroNex.fragment

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.MarketingEmailConsentActivity
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.databinding.DialogTextInputBinding
import com.brironex.BriroNex.databinding.FragmentAccountBinding
import com.brironex.BriroNex.helpers.MarketingConsentDialogHelper
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.data.Customer
import com.brironex.data.MarketingConsentStatus

/**
 * Account settings, pushed over the account tab; opened with the destination
 * "notification_settings" it goes straight on to the notification settings.
 */
class AccountFragment : FragmentBase() {
    /**
     * The binding is null outside the view's lifetime. The listener reaches it only through a null
     * check, and onViewCreated works on a local copy.
     */
    private var binding: FragmentAccountBinding? = null

    // Held here: UserManager keeps its listeners weakly.
    private val userListener = object : SimpleUserListener() {
        override fun onUserUpdateSuccess(customer: Customer?) {
            binding?.let { setCustomerFields(it) }
        }
    }

    /**
     * Any stored value of zero or less reads back as null, including the -1 that newInstance
     * writes when there is no alert.
     */
    private val alertId: Long?
        get() = requireArguments().getLong(ARG_ALERT_ID, -1L).takeIf { it > 0 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentAccountBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.notificationsButton.setOnClickListener { openNotificationSettings() }
        binding.nameEditButton.setOnClickListener {
            editText(R.string.account_change_name, UserManager.getInstance().customer?.fullName, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS) {
                // The typed name is split at its last space. For example, "A B C" gives first name
                // "A B" and last name "C", and a single word becomes the first name with an empty
                // last name.
                UserManager.getInstance().changeDetails(it.substringBeforeLast(" "), it.substringAfterLast(" ", ""), null, null, null, null)
            }
        }
        binding.phoneEditButton.setOnClickListener {
            // Only the fourth argument of changeDetails is filled, with the trimmed text from the
            // phone dialog.
            editText(R.string.account_change_phone, UserManager.getInstance().customer?.fullPhone, InputType.TYPE_CLASS_PHONE) {
                UserManager.getInstance().changeDetails(null, null, null, it, null, null)
            }
        }
        binding.promotionalEmailsButton.setOnClickListener { openMarketingEmailConsent() }
        // This pairs with removeListener in onDestroyView, so each view registers exactly once.
        UserManager.getInstance().addListener(userListener)
        binding.supportButton.setOnClickListener { (activity as? ActivityBase)?.contactSupport() }
        // Logs out and then leaves this screen at once, without waiting for any listener callback.
        binding.logoutButton.setOnClickListener {
            UserManager.getInstance().logout()
            parentFragmentManager.popBackStack()
        }
        // Fills the fields right away from the cached customer; later updates arrive through the
        // listener.
        setCustomerFields(binding)

        // This runs only on a first creation. On a restore, the fragment manager brings back any
        // settings screen already open, and opening it again would stack a second copy.
        if (savedInstanceState == null && requireArguments().getString(ARG_DESTINATION) == "notification_settings") {
            openNotificationSettings()
        }
    }

    private fun setCustomerFields(binding: FragmentAccountBinding) {
        // Leaves the fields as they are when no customer is loaded.
        val customer = UserManager.getInstance().customer ?: return
        binding.nameValue.text = getString(R.string.account_name, customer.firstName, customer.lastName)
        binding.emailValue.text = customer.email.orEmpty()
        binding.phoneValue.text = customer.fullPhone.orEmpty()
        // An unknown location id, or no id, shows as blank text.
        binding.locationValue.text = LocationsManager.getInstance().getLocationForId(customer.homeLocationId)?.name.orEmpty()
        // The card text is built from the card brand and its last four digits; with no card on
        // file the field stays blank.
        binding.ccValue.text = customer.creditCard?.let { getString(R.string.credit_card_display, it.cardBrand, it.lastFourDigits) }.orEmpty()
    }

    /** Asks for a new value in an input dialog; Done hands it on. */
    private fun editText(title: Int, current: String?, inputType: Int, onDone: (String) -> Unit) {
        // Each dialog gets a fresh input view, prefilled with the current value and set to the
        // given input type.
        val input = DialogTextInputBinding.inflate(layoutInflater, null, false)
        input.editText.inputType = inputType
        input.editText.setText(current)
        // Done passes the trimmed text to onDone, and Cancel closes the dialog without calling it.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(input.root)
            .setPositiveButton(R.string.cross_app_done) { _, _ -> onDone(input.editText.text.toString().trim()) }
            .setNegativeButton(R.string.cross_app_cancel, null)
            .show()
    }

    /** As in the older settings: an undetermined choice is asked in the consent dialog, a made one is changed on its screen. */
    private fun openMarketingEmailConsent() {
        // Nothing happens when no customer is loaded.
        val customer = UserManager.getInstance().customer ?: return
        if (customer.marketingEmailConsent == MarketingConsentStatus.UNDETERMINED) {
            MarketingConsentDialogHelper.showIfNeeded(requireActivity(), customer.privacyLaw, AnalyticsFields.MarketingConsentContext.ACCOUNT_SETTINGS)
        } else {
            startActivity(Intent(requireContext(), MarketingEmailConsentActivity::class.java))
        }
    }

    private fun openNotificationSettings() {
        // The settings screen is added over R.id.content rather than replacing this one, and goes
        // on the back stack, so back returns here. A null alertId is passed on as null.
        parentFragmentManager.beginTransaction()
            .add(R.id.content, NotificationsSettingsFragment.newInstance(alertId))
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before the binding is cleared, matching the add in onViewCreated.
        UserManager.getInstance().removeListener(userListener)
        binding = null
    }

    companion object {
        private const val ARG_DESTINATION = "destination"
        private const val ARG_ALERT_ID = "alertId"

        @JvmStatic
        fun newInstance(destination: String?, alertId: Long?) = AccountFragment().apply {
            // A null alertId is stored as -1, which the alertId getter reads back as null. A null
            // destination never matches "notification_settings".
            arguments = bundleOf(ARG_DESTINATION to destination, ARG_ALERT_ID to (alertId ?: -1L))
        }
    }
}
