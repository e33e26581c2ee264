/*
 * Past-orders page of the orders tab. It shows OrdersViewModel's past orders in a
 * PastOrdersAdapter and acts only on the receipt action of an order row.
 */
package com.brironex.BriroNex.fragment.orders

import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.PastOrdersAdapter
import com.brironex.BriroNex.fragment.ReceiptBottomSheetFragment
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.LotteryEntry
import com.brironex.data.Order
import com.brironex.ui.view.CompactOrderView

class PastOrdersFragment : OrdersTabBaseFragment() {
    /**
     * Only the receipt callback does anything; the other row actions are empty on this page.
     */
    private val orderAdapter = PastOrdersAdapter(object : CompactOrderView.Listener {
        override fun onPurchaseTickets(lotteryEntry: LotteryEntry?) {}
        override fun onRateOnShowScore(showScoreUrl: String) {}
        override fun onDeclineTickets(lotteryEntry: LotteryEntry?) {}
        override fun onClickViewTickets() {}
        override fun onViewReciept(order: Order?) {
            // Shown with the child fragment manager and no tag; a null order opens nothing.
            order?.let { ReceiptBottomSheetFragment.newInstance(it.id).show(childFragmentManager, null) }
        }
    })

    override val icon = R.drawable.ic_ticket
    override val loggedOutText = R.string.logged_out_past_orders_empty_list
    override val loggedInText = R.string.logged_in_past_orders_empty_list
    override val actionButtonOnClick: () -> Unit = { mainTabsViewModel.openAllShows() }

    override fun updateAdapter(items: List<Order>) {
        // The adapter lives as long as the fragment, longer than any one view, so it is attached
        // again to each new RecyclerView.
        if (recyclerView.adapter == null) recyclerView.adapter = orderAdapter
        orderAdapter.updateOrders(items)
    }

    override fun setViewModelObserver() {
        viewModel.pastOrders.observe(viewLifecycleOwner) {
            // While loading, cached orders are shown if there are any, otherwise the spinner. An
            // error still shows whatever data it carries, and null data leads to the empty view.
            when (it) {
                is Resource.Loading -> if (!it.data.isNullOrEmpty()) initFromData(it.data) else showProgressBar()
                is Resource.Error -> initFromData(it.data)
                is Resource.Success -> initFromData(it.safeData)
            }
        }
    }
}
