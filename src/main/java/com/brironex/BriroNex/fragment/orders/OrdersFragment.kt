package com.brironex.BriroNex.fragment.orders

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.OrderConfirmationActivity
import com.brironex.BriroNex.activity.OrderModificationActivity
import com.brironex.BriroNex.databinding.FragmentOrdersBinding
import com.brironex.BriroNex.fragment.TabFragment
import com.brironex.BriroNex.viewmodel.OrdersViewModel
import com.google.android.material.tabs.TabLayoutMediator

/** The orders tab: upcoming and past orders in a pager; its pages share [OrdersViewModel]. */
class OrdersFragment : TabFragment() {
    enum class Tab { UPCOMING, PAST }

    private val viewModel by viewModels<OrdersViewModel>()
    private var binding: FragmentOrdersBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOrdersBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.fragmentPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = Tab.values().size
            override fun createFragment(position: Int): Fragment = when (Tab.values()[position]) {
                Tab.UPCOMING -> UpcomingOrdersFragment()
                Tab.PAST -> PastOrdersFragment()
            }
        }
        TabLayoutMediator(binding.tabLayout, binding.fragmentPager) { tab, position ->
            tab.setText(if (position == Tab.PAST.ordinal) R.string.orders_past_tab else R.string.orders_upcoming_tab)
        }.attach()
        viewModel.upcomingOrders.observe(viewLifecycleOwner) { resource ->
            val count = resource.data?.size ?: 0
            this.binding?.tabLayout?.getTabAt(Tab.UPCOMING.ordinal)?.text =
                if (count > 0) getString(R.string.orders_upcoming_tab_with_count, count) else getString(R.string.orders_upcoming_tab)
        }
        viewModel.selectedTab.observe(viewLifecycleOwner) { this.binding?.fragmentPager?.currentItem = it.ordinal }

        // The arguments are used once, so a recreated tab opens nothing again.
        val args = requireArguments()
        (args.getSerializable(ARG_INITIAL_TAB) as? Tab)?.let { binding.fragmentPager.setCurrentItem(it.ordinal, false) }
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
