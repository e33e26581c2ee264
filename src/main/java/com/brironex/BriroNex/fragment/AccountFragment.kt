package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.databinding.FragmentAccountBinding
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager

/**
 * Account settings, pushed over the account tab; opened with the destination
 * "notification_settings" it goes straight on to the notification settings.
 */
class AccountFragment : FragmentBase() {
    private var binding: FragmentAccountBinding? = null

    private val alertId: Long?
        get() = requireArguments().getLong(ARG_ALERT_ID, -1L).takeIf { it > 0 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentAccountBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.notificationsButton.setOnClickListener { openNotificationSettings() }
        binding.supportButton.setOnClickListener { (activity as? ActivityBase)?.contactSupport() }
        binding.logoutButton.setOnClickListener {
            UserManager.getInstance().logout()
            parentFragmentManager.popBackStack()
        }
        setCustomerFields(binding)

        if (savedInstanceState == null && requireArguments().getString(ARG_DESTINATION) == "notification_settings") {
            openNotificationSettings()
        }
    }

    private fun setCustomerFields(binding: FragmentAccountBinding) {
        val customer = UserManager.getInstance().customer ?: return
        binding.nameValue.text = getString(R.string.account_name, customer.firstName, customer.lastName)
        binding.emailValue.text = customer.email.orEmpty()
        binding.phoneValue.text = customer.fullPhone.orEmpty()
        binding.locationValue.text = LocationsManager.getInstance().getLocationForId(customer.homeLocationId)?.name.orEmpty()
        binding.ccValue.text = customer.creditCard?.let { getString(R.string.credit_card_display, it.cardBrand, it.lastFourDigits) }.orEmpty()
    }

    private fun openNotificationSettings() {
        parentFragmentManager.beginTransaction()
            .add(R.id.content, NotificationsSettingsFragment.newInstance(alertId))
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_DESTINATION = "destination"
        private const val ARG_ALERT_ID = "alertId"

        @JvmStatic
        fun newInstance(destination: String?, alertId: Long?) = AccountFragment().apply {
            arguments = bundleOf(ARG_DESTINATION to destination, ARG_ALERT_ID to (alertId ?: -1L))
        }
    }
}
