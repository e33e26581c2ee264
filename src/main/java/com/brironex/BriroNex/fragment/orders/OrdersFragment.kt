/*
 * Orders tab: a two-page pager whose Tab ordinals are the page positions, with tab titles kept in
 * step with OrdersViewModel. One-shot arguments can pick the first page or launch confirmation or
 * modification of an order. It also implements AcceptOrderInviteRouter for
 * AcceptOrderInviteViewModel. The pages come from a FragmentStateAdapter on this fragment, so they
 * are its children and reach the same OrdersViewModel. Each onResume asks the invite view model to
 * check for an invite, which may then call the router methods here to show loading, errors, login
 * or the invite sheet.
 */
package com.brironex.BriroNex.fragment.orders

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.OrderConfirmationActivity
import com.brironex.BriroNex.activity.OrderModificationActivity
import com.brironex.BriroNex.databinding.FragmentOrdersBinding
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.AcceptOrderTransferSheetView
import com.brironex.BriroNex.fragment.TabFragment
import com.brironex.BriroNex.helpers.RoutingHelper
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.AcceptOrderInviteRouter
import com.brironex.BriroNex.viewmodel.AcceptOrderInviteViewModel
import com.brironex.BriroNex.viewmodel.OrdersViewModel
import com.brironex.server.ServerResponse
import com.brironex.ui.utils.DialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The orders tab: upcoming and past orders in a pager; its pages share [OrdersViewModel]. It also
 * shows an order invite that a link left pending, and accepts it.
 */
class OrdersFragment : TabFragment(), AcceptOrderInviteRouter {
    enum class Tab { UPCOMING, PAST }

    private val viewModel by viewModels<OrdersViewModel>()
    private var binding: FragmentOrdersBinding? = null
    /**
     * Built with a factory that receives this router and the host activity, so the host must be an
     * ActivityBase.
     */
    private val inviteViewModel by viewModels<AcceptOrderInviteViewModel> {
        AcceptOrderInviteViewModel.factory(this, requireActivity() as ActivityBase)
    }
    /**
     * Kept so dismissInviteDetailsSheet can close the sheet that presentInviteDetailsSheet opened.
     */
    private var inviteSheet: BottomSheetDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOrdersBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy for setup; the observers below read the field through this.binding instead.
        val binding = binding ?: return
        binding.fragmentPager.adapter = object : FragmentStateAdapter(this) {
            // Positions follow Tab's declaration order: 0 is UPCOMING and 1 is PAST.
            override fun getItemCount() = Tab.values().size
            override fun createFragment(position: Int): Fragment = when (Tab.values()[position]) {
                Tab.UPCOMING -> UpcomingOrdersFragment()
                Tab.PAST -> PastOrdersFragment()
            }
        }
        // Sets the first titles; the observer below then replaces the upcoming title.
        TabLayoutMediator(binding.tabLayout, binding.fragmentPager) { tab, position ->
            tab.setText(if (position == Tab.PAST.ordinal) R.string.orders_past_tab else R.string.orders_upcoming_tab)
        }.attach()
        viewModel.upcomingOrders.observe(viewLifecycleOwner) { resource ->
            val count = resource.data?.size ?: 0
            // With 3 upcoming orders, the title becomes the counted string with 3. Null data
            // counts as 0 and gives the plain title.
            this.binding?.tabLayout?.getTabAt(Tab.UPCOMING.ordinal)?.text =
                if (count > 0) getString(R.string.orders_upcoming_tab_with_count, count) else getString(R.string.orders_upcoming_tab)
        }
        // LiveData delivers only once the view is started, which is after this method returns, so
        // a held selectedTab value overrides the initial tab set below.
        viewModel.selectedTab.observe(viewLifecycleOwner) { this.binding?.fragmentPager?.currentItem = it.ordinal }

        // The arguments are used once, so a recreated tab opens nothing again.
        val args = requireArguments()
        (args.getSerializable(ARG_INITIAL_TAB) as? Tab)?.let { binding.fragmentPager.setCurrentItem(it.ordinal, false) }
        // -1 when absent; only ids above 0 start anything.
        val confirmationId = args.getInt(ARG_ORDER_ID_FOR_ORDER_CONFIRMATION, -1)
        val modificationId = args.getInt(ARG_ORDER_ID_FOR_MODIFICATION, -1)
        args.clear()
        if (confirmationId > 0) {
            startActivity(OrderConfirmationActivity.newInstance(requireContext(), confirmationId, isPostTicketProtectionClaim = false))
        }
        if (modificationId > 0) {
            // A completed modification changes the order, so the orders are loaded again.
            (requireActivity() as ActivityBase).startActivityForResult(OrderModificationActivity.newIntent(requireContext(), modificationId)) {
                if (it.resultCode == Activity.RESULT_OK) viewModel.loadOrders()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only when the view is first created.
        inviteViewModel.checkForInviteToAccept()
    }

    override fun showFullScreenLoading() = (requireActivity() as ActivityBase).showProgress()

    override fun hideFullScreenLoading() = (requireActivity() as ActivityBase).hideProgress()

    override fun showError(errorResponse: ServerResponse) {
        DialogUtils.showErrorMessage(requireContext(), errorResponse)
    }

    override fun showMessage(title: String, message: String, onClose: () -> Unit) {
        DialogUtils.showMessage(requireContext(), title, message) { _, _ -> onClose() }
    }

    /**
     * onLogin runs only when registration ends with RESULT_OK.
     */
    override fun presentLoginSignup(onLogin: () -> Unit) {
        RoutingHelper.startRegistration(requireActivity() as ActivityBase, false, AnalyticsFields.Intent.UNDETERMINED) {
            if (it.resultCode == Activity.RESULT_OK) onLogin()
        }
    }

    override fun presentInviteDetailsSheet() {
        // Nothing is shown while the invite details have no data.
        val display = inviteViewModel.orderInviteDetails.value?.data ?: return
        inviteSheet = BottomSheetDialog(requireContext()).apply {
            setContentView(ComposeView(context).apply {
                setContent {
                    MaterialTheme {
                        // Collected as state, so the sheet recomposes whenever acceptedOrder
                        // changes.
                        val accepted by inviteViewModel.acceptedOrder.collectAsState()
                        // Passes whether acceptance is loading, a 16dp value, and the accept and
                        // decline handlers. Decline hands over the sender's name from the details
                        // shown.
                        AcceptOrderTransferSheetView(display, accepted is Resource.Loading, 16.dp,
                            { inviteViewModel.onTapAcceptInvite() }, { inviteViewModel.onTapDeclineInvite(display.senderName) })
                    }
                }
            })
            show()
        }
    }

    override fun dismissInviteDetailsSheet() {
        inviteSheet?.dismiss()
        inviteSheet = null
    }

    override fun presentOrderConfirmation(orderId: Int) {
        startActivity(OrderConfirmationActivity.newInstance(requireContext(), orderId, isPostTicketProtectionClaim = false))
    }

    /**
     * TabFragment passes this method as the retry of its error screen, so a retry reloads the
     * orders.
     */
    override fun ensureNeededDataLoaded() {
        viewModel.loadOrders()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_ORDER_ID_FOR_ORDER_CONFIRMATION = "orderIdForOrderConfirmation"
        private const val ARG_ORDER_ID_FOR_MODIFICATION = "orderIdForModification"
        private const val ARG_INITIAL_TAB = "initialTab"

        /**
         * Pass 0 or -1 for ids that should open nothing, and null to keep the pager's default
         * page.
         */
        @JvmStatic
        fun newInstance(orderIdForOrderConfirmation: Int, orderIdForModification: Int, initialTab: Tab?) = OrdersFragment().apply {
            arguments = bundleOf(
                ARG_ORDER_ID_FOR_ORDER_CONFIRMATION to orderIdForOrderConfirmation,
                ARG_ORDER_ID_FOR_MODIFICATION to orderIdForModification,
                ARG_INITIAL_TAB to initialTab,
            )
        }
    }
}
