/*
 * Shows the signed-in customer's header, rewards cash balance, rewards tiers and a row leading to
 * account settings, drawn in Compose from two state holders. The customer starts as UserManager's
 * current one, so the balance can show at once. ensureNeededDataLoaded loads MembershipHubContent
 * and sets both holders, which redraws the screen; the header and tier list appear only after that
 * load. Tapping the balance opens TixCashBottomSheetFragment, and the avatar or settings row opens
 * AccountFragment with the alert id given to newInstance.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.MembershipHubContent
import com.brironex.data.Customer
import com.brironex.data.contentful.RewardsProgramInfo
import com.brironex.data.membership.RewardsSummary
import com.brironex.data.membership.colorInt
import com.brironex.loaders.MembershipHubLoader
import com.brironex.ui.compose.components.AccountCreditView
import com.brironex.ui.compose.components.CapsuleBadgeViewDisplay
import com.brironex.ui.compose.components.ColorStyle
import com.brironex.ui.compose.components.HaloProgressViewDisplay
import com.brironex.ui.compose.components.InfoColumnDisplay
import com.brironex.ui.compose.components.membershipHub.MembershipHeaderView
import com.brironex.ui.compose.components.membershipHub.MembershipHubHeaderViewDisplay
import com.brironex.ui.compose.components.membershipHub.MembershipHubRewardsTiersView
import com.brironex.ui.compose.components.membershipHub.MembershipHubRewardsTiersViewDisplay
import com.brironex.ui.compose.components.membershipHub.RewardsTierDisplay
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.CalendarUtils
import kotlinx.coroutines.launch

/**
 * The account tab: the member, their tier and rewards cash, and the way into account settings
 * (which gets the alert the tab was opened for, if any).
 */
class MembershipHubFragment : TabFragment() {
    private val loader = MembershipHubLoader()
    /**
     * Compose state, so writing it from the load recomposes the screen; null leaves the whole
     * screen empty.
     */
    private val customer = mutableStateOf<Customer?>(UserManager.getInstance().customer)
    /**
     * Null until the first successful load, and the header and tiers are skipped while it is null.
     */
    private val content = mutableStateOf<MembershipHubContent?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                KondoTheme {
                    // Without a customer the content draws nothing, not even the settings row.
                    val member = customer.value ?: return@KondoTheme
                    val hub = content.value
                    Column(
                        Modifier.fillMaxSize().background(MaterialTheme.colors.background).verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        hub?.let { MembershipHeaderView(Modifier.fillMaxWidth(), headerDisplay(it)) }
                        // The available and pending amounts are passed as display strings; a
                        // missing balance passes nulls for both.
                        val balance = member.rewardsBalance
                        AccountCreditView(
                            balance?.availableBalance?.displayString,
                            balance?.pendingBalance?.displayString,
                            expirationText(member),
                            onClickPending = { openTixCash(member) },
                            onClickLearnMore = { openTixCash(member) },
                            Modifier.fillMaxWidth().clickable { openTixCash(member) }
                        )
                        // Shown under the credit view whenever there is no available amount,
                        // including when the whole balance is missing.
                        if (balance?.availableBalance == null) Text(stringResource(R.string.membership_no_available_balance), color = MaterialTheme.colors.onBackground)
                        // Needs both a loaded hub and its program info; the current tier used for
                        // unlocking comes from the same hub's summary.
                        hub?.rewardsProgramInfo?.let { MembershipHubRewardsTiersView(tiersDisplay(it, hub.rewardsSummary)) }
                        Text(
                            stringResource(R.string.account_and_settings_toolbar_title),
                            color = MaterialTheme.colors.onBackground,
                            style = MaterialTheme.typography.h6,
                            modifier = Modifier.fillMaxWidth().clickable { openAccount() }.padding(vertical = 16.dp)
                        )
                    }
                }
            }
        }

    private fun headerDisplay(hub: MembershipHubContent): MembershipHubHeaderViewDisplay {
        val tier = hub.rewardsSummary.currentTier
        // The same tier color is used for the avatar border, the badge and the halo.
        val tierColor = Color(tier.colorInt())
        val tickets = hub.rewardsSummary.numTicketsPurchased
        // A tier without maxTicketsPurchased gets no halo; otherwise the halo spans min to max
        // with marks at both ends, for example 14 tickets in a 10..25 tier. listOfNotNull drops
        // the first info column when the customer has no creation timestamp; otherwise that column
        // shows the timestamp's first four characters.
        return MembershipHubHeaderViewDisplay(
            userName = hub.customer.fullName,
            profileImageUrl = hub.customer.profileImageUrl,
            profileImageBorderColor = tierColor,
            onTapAvatar = { openAccount() },
            badgeDisplay = CapsuleBadgeViewDisplay(tier.name, ColorStyle.SolidColor(tierColor), Color.White),
            haloDisplay = tier.maxTicketsPurchased?.let { max ->
                HaloProgressViewDisplay(tier.minTicketsPurchased..max, tickets, null, listOf(tier.minTicketsPurchased, max), tierColor)
            },
            infoColumns = listOfNotNull(
                hub.customer.dateCreatedTimestamp?.take(4)?.let { InfoColumnDisplay(it, getString(R.string.membership_year_created_column_title)) },
                InfoColumnDisplay(tickets.toString(), getString(R.string.membership_tickets_column_title))
            ),
            dismissibleInfoViewDisplay = null
        )
    }

    /**
     * Builds one display per program tier. A tier is marked unlocked when its minimum is at most
     * the current tier's minimum: with minimums 0, 10 and 25 and a current minimum of 10, the
     * first two are unlocked and the third has no status.
     */
    private fun tiersDisplay(info: RewardsProgramInfo, summary: RewardsSummary) = MembershipHubRewardsTiersViewDisplay(
        info.tiers.map { tier ->
            RewardsTierDisplay(
                name = tier.name,
                color = Color(tier.colorInt()),
                ticketsText = getString(R.string.membership_tier_tickets, tier.minTicketsPurchased),
                status = getString(R.string.membership_unlocked).takeIf { tier.minTicketsPurchased <= summary.currentTier.minTicketsPurchased }
            )
        }
    )

    /**
     * Null when there is no balance or no expiration date; the same text feeds both the credit
     * view and the cash sheet.
     */
    private fun expirationText(member: Customer) =
        member.rewardsBalance?.expirationDate?.let { CalendarUtils.getDateAndYearString(it, true) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning to the tab reloads the content.
        ensureNeededDataLoaded()
    }

    /**
     * Launched in the view's lifecycle scope, so the load is dropped when the view is destroyed.
     * Progress is hidden before the result is examined, so it goes away on success and error
     * alike. A Loading result changes nothing.
     */
    override fun ensureNeededDataLoaded() {
        showProgress()
        viewLifecycleOwner.lifecycleScope.launch {
            val resource = loader.loadContent()
            hideProgress()
            when (resource) {
                is Resource.Success -> {
                    // The customer is replaced with the one in the loaded content, so the header
                    // and the balance come from the same load.
                    customer.value = resource.safeData.customer
                    content.value = resource.safeData
                }
                is Resource.Error -> showErrorScreenOrDialog(resource.errorResponse)
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * Shows a cash sheet with the same amounts and expiration as the credit view; tapping pending,
     * learn more or the view itself all lead here.
     */
    private fun openTixCash(member: Customer) {
        val balance = member.rewardsBalance
        TixCashBottomSheetFragment(
            balance?.availableBalance?.displayString,
            expirationText(member),
            balance?.pendingBalance?.displayString
        ).show(childFragmentManager, "tix_cash")
    }

    private fun openAccount() {
        // The default of -1, and any id of 0 or below, means no alert. requireArguments throws if
        // the fragment was not made through newInstance.
        val alertId = requireArguments().getLong(ARG_ALERT_ID, -1L).takeIf { it > 0 }
        // Added on top of this tab in the parent's content container rather than replacing it, and
        // put on the back stack so back returns here.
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
