/*
 * Drives the upcoming-orders tab. It observes the shared upcoming-orders data, feeds it into an
 * adapter created on first use, and opens order confirmation when an order is tapped. The base
 * fragment supplies the empty-state texts, icon and action. A countdown view model scoped to this
 * fragment is passed to the adapter. When confirmation returns OK with a protection claim, the
 * parent switches to the past tab.
 */
package com.brironex.BriroNex.fragment.orders

import android.app.Activity
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.OrderConfirmationActivity
import com.brironex.BriroNex.adapter.UpcomingOrdersAdapter
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.CountdownViewModel
import com.brironex.data.Order

class UpcomingOrdersFragment : OrdersTabBaseFragment(), UpcomingOrdersAdapter.UpcomingOrdersTabListener {
    var orderAdapter: UpcomingOrdersAdapter? = null

    // UI Elements
    override val icon = R.drawable.ic_ticket
    override val loggedOutText = R.string.logged_out_upcoming_orders_empty_list
    override val loggedInText = R.string.logged_in_upcoming_orders_empty_list
    override val actionButtonOnClick: () -> Unit = { mainTabsViewModel.openAllShows() }
    override val showFindMyOrderLink: Boolean = true

    private val countdownViewModel by viewModels<CountdownViewModel>()

    /**
     * The adapter is built only on the first call that has a context. Later calls just pass the
     * new list to updateOrders. Without a context, the items are dropped until the next call.
     */
    override fun updateAdapter(items: List<Order>) {
        orderAdapter?.updateOrders(items)
        if (orderAdapter == null) {
            context?.let {
                orderAdapter = UpcomingOrdersAdapter(it, items, this, countdownViewModel)
                recyclerView.adapter = orderAdapter
            }
        }
    }

    override fun onOrderClick(id: Int) {
        val context = this.context ?: return
        val intent = OrderConfirmationActivity.newInstance(context, id, isPostTicketProtectionClaim = false)
        (activity as ActivityBase).startActivityForResult(intent) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The extra defaults to true if the result intent exists but lacks it. A null
                // intent gives false.
                val postTicketProtectionClaimed =
                    result.data?.getBooleanExtra(OrderConfirmationActivity.ARG_POST_TICKET_PROTECTION_CLAIMED, true)
                        ?: false

                // Switch to the Past Orders tab after a ticket protection claim
                if (postTicketProtectionClaimed) {
                    viewModel.moveToTab(OrdersFragment.Tab.PAST)
                }
            }
        }
    }

    override fun onTapFindMyOrderLink() {
        showFindYourTicketsFlow()
    }

    override fun setViewModelObserver() {
        viewModel.upcomingOrders.observe(viewLifecycleOwner) {
            // While loading, cached data is shown if non-empty, otherwise a spinner. Errors still
            // render whatever data they carry.
            when (it) {
                is Resource.Loading -> {
                    if (!it.data.isNullOrEmpty()) initFromData(it.data)
                    else showProgressBar()
                }

                is Resource.Error -> initFromData(it.data)
                is Resource.Success -> initFromData(it.safeData)
            }
        }
    }
}
