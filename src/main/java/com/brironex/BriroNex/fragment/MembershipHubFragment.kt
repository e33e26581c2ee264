package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.Customer
import com.brironex.loaders.MembershipHubLoader
import com.brironex.ui.compose.theme.KondoTheme
import kotlinx.coroutines.launch

/**
 * The account tab: the member, their tier and rewards cash, and the way into account settings
 * (which gets the alert the tab was opened for, if any).
 */
class MembershipHubFragment : TabFragment() {
    private val loader = MembershipHubLoader()
    private val customer = mutableStateOf<Customer?>(UserManager.getInstance().customer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                KondoTheme(true) {
                    val member = customer.value ?: return@KondoTheme
                    Column(Modifier.fillMaxSize().padding(16.dp)) {
                        Text(member.fullName, style = MaterialTheme.typography.h5)
                        member.currentRewardsTier?.let { Text(it.name, style = MaterialTheme.typography.subtitle1) }
                        val balance = member.rewardsBalance
                        Column(Modifier.fillMaxWidth().clickable { openTixCash(member) }.padding(vertical = 16.dp)) {
                            Text(stringResource(R.string.membership_tixcash), style = MaterialTheme.typography.h6)
                            Text(balance?.availableBalance?.displayString
                                ?.let { stringResource(R.string.membership_available_balance, it) }
                                ?: stringResource(R.string.membership_no_available_balance))
                        }
                        Text(
                            stringResource(R.string.account_and_settings_toolbar_title),
                            style = MaterialTheme.typography.h6,
                            modifier = Modifier.fillMaxWidth().clickable { openAccount() }.padding(vertical = 16.dp)
                        )
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ensureNeededDataLoaded()
    }

    override fun ensureNeededDataLoaded() {
        showProgress()
        viewLifecycleOwner.lifecycleScope.launch {
            val resource = loader.loadContent()
            hideProgress()
            when (resource) {
                is Resource.Success -> customer.value = resource.safeData.customer
                is Resource.Error -> showErrorScreenOrDialog(resource.errorResponse)
                is Resource.Loading -> {}
            }
        }
    }

    private fun openTixCash(member: Customer) {
        val balance = member.rewardsBalance
        TixCashBottomSheetFragment(
            balance?.availableBalance?.displayString,
            balance?.expirationDateTimestamp,
            balance?.pendingBalance?.displayString
        ).show(childFragmentManager, "tix_cash")
    }

    private fun openAccount() {
        val alertId = requireArguments().getLong(ARG_ALERT_ID, -1L).takeIf { it > 0 }
        parentFragmentManager.beginTransaction()
            .add(R.id.content, AccountFragment.newInstance(null, alertId))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private const val ARG_ALERT_ID = "alertId"

        @JvmStatic
        fun newInstance(alertId: Long) = MembershipHubFragment().apply { arguments = bundleOf(ARG_ALERT_ID to alertId) }
    }
}
