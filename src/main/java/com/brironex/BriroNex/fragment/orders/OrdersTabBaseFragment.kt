/*
 * Base of the orders pager pages. It inflates a list with pull-to-refresh, an empty view and a
 * progress bar, and gets orders from the OrdersViewModel of the parent OrdersFragment. Subclasses
 * supply the empty-view icon and texts, the action, the adapter update and an observer, which
 * onViewCreated installs. That observer then calls showProgressBar or initFromData.
 * showFindYourTicketsFlow opens a helper flow whose two choices open pages in WebViewActivity.
 */
package com.brironex.BriroNex.fragment.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.WebViewActivity
import com.brironex.BriroNex.databinding.FragmentOrdersTabBaseBinding
import com.brironex.BriroNex.fragment.FragmentBase
import com.brironex.BriroNex.helpers.FindYourTicketsFlowHelper
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.viewmodel.MainTabsViewModel
import com.brironex.BriroNex.viewmodel.OrdersViewModel
import com.brironex.data.Order

/** A page of the orders tab: a refreshable list of orders, a spinner, or an empty view. */
abstract class OrdersTabBaseFragment : FragmentBase() {
    @get:DrawableRes abstract val icon: Int
    @get:StringRes abstract val loggedOutText: Int
    @get:StringRes abstract val loggedInText: Int
    /**
     * Run by the action button of the empty view.
     */
    abstract val actionButtonOnClick: () -> Unit
    /**
     * When true, the empty view shows a find-my-order link that calls onTapFindMyOrderLink.
     */
    open val showFindMyOrderLink: Boolean = false

    /** Shared with the [OrdersFragment] that holds the page. */
    protected val viewModel by viewModels<OrdersViewModel>({ requireParentFragment() })
    /**
     * Scoped to the activity, so subclasses can reach the main tabs from a page.
     */
    protected val mainTabsViewModel by activityViewModels<MainTabsViewModel>()
    /**
     * Set in onCreateView. updateAdapter implementations use it, so they must not run before the
     * view is created.
     */
    protected lateinit var recyclerView: RecyclerView
    private var binding: FragmentOrdersTabBaseBinding? = null

    abstract fun updateAdapter(items: List<Order>)

    abstract fun setViewModelObserver()

    open fun onTapFindMyOrderLink() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentOrdersTabBaseBinding.inflate(inflater, container, false)
        this.binding = binding
        recyclerView = binding.commonRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A pull reloads the orders; initFromData stops the refresh spinner when the subclass's
        // observer delivers the result.
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.loadOrders() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, after the view exists, so subclasses can observe with viewLifecycleOwner.
        setViewModelObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun showProgressBar() {
        val binding = binding ?: return
        // The list is left as it is; only the empty view is hidden.
        binding.commonProgressBar.visibility = View.VISIBLE
        binding.commonEmptyListView.visibility = View.GONE
    }

    /** Shows [items], or the empty view (worded for a logged-in or logged-out user) when there are none. */
    fun initFromData(items: List<Order>?) {
        val binding = binding ?: return
        binding.swipeRefreshLayout.isRefreshing = false
        binding.commonProgressBar.visibility = View.GONE
        // A null list is handled as empty.
        val orders = items.orEmpty()
        updateAdapter(orders)
        binding.commonRecyclerView.visibility = if (orders.isEmpty()) View.GONE else View.VISIBLE
        binding.commonEmptyListView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        if (orders.isEmpty()) {
            binding.commonEmptyListView.apply {
                setImage(icon)
                // Login state is read each time the empty view is filled, so the wording matches
                // the user's state when the data arrives.
                setMessage(getString(if (UserManager.getInstance().isLoggedIn) loggedInText else loggedOutText))
                setActionButtonProps(getString(R.string.orders_empty_list_action), actionButtonOnClick)
                setFindMyOrderLink(showFindMyOrderLink) { onTapFindMyOrderLink() }
            }
        }
    }

    fun showFindYourTicketsFlow() {
        // The first callback opens the find-order page and the second opens the support page.
        FindYourTicketsFlowHelper.show(childFragmentManager, { openWebView(FIND_ORDER_URL) }, { openWebView(SUPPORT_URL) })
    }

    private fun openWebView(url: String) {
        // The page address goes in the "arg_url" extra.
        startActivity(Intent(requireContext(), WebViewActivity::class.java).putExtra("arg_url", url))
    }

    companion object {
        private const val FIND_ORDER_URL = "https://support.ticketing.example/find-my-order"
        private const val SUPPORT_URL = "https://support.ticketing.example"
    }
}
