/*
 * Keeps the orders manager's orders as two LiveData streams, upcoming and past, each wrapped in a
 * Resource state. A listener registered at construction republishes both lists whenever the
 * manager reports a load result. loadOrders asks the manager to load, then publishes the orders it
 * already holds: as Loading while a request runs, otherwise as Success. On failure the lists are
 * rebuilt from the manager's current orders and published as errors that still carry that data.
 * The listener is removed in onCleared.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.fragment.orders.OrdersFragment
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.Order
import java.util.ArrayList

/** Shared by the orders tab and its pages: the orders from [OrdersManager], split by time. */
class OrdersViewModel(
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
) : ViewModel() {
    private val _upcomingOrders = MutableLiveData<Resource<List<Order>>>()
    val upcomingOrders: LiveData<Resource<List<Order>>> = _upcomingOrders
    private val _pastOrders = MutableLiveData<Resource<List<Order>>>()
    val pastOrders: LiveData<Resource<List<Order>>> = _pastOrders
    val selectedTab = LiveEvent<OrdersFragment.Tab>()

    private val listener = object : SimpleOrdersListener() {
        override fun onOrdersLoaded(orders: ArrayList<Order>?) {
            val sorted = orders.orEmpty().toTimeSortedOrders()
            _upcomingOrders.value = Resource.Success(sorted.upcoming)
            _pastOrders.value = Resource.Success(sorted.past)
        }

        override fun onOrdersAndLotteryLoadFailed() {
            // The manager may have fallen back to its stored orders.
            val sorted = ordersManager.orders.orEmpty().toTimeSortedOrders()
            _upcomingOrders.value = Resource.Error(data = sorted.upcoming)
            _pastOrders.value = Resource.Error(data = sorted.past)
        }
    }

    init {
        // Registering before the first loadOrders call means a result delivered by that first load
        // reaches the listener.
        ordersManager.addListener(listener)
        loadOrders()
    }

    /** Shows the known orders while loading; logged out, nothing is sent and they show as they are. */
    fun loadOrders() {
        ordersManager.loadOrdersAndLotteryEntries()
        val sorted = ordersManager.orders.orEmpty().toTimeSortedOrders()
        // The loading flag is read after the load call, so a request that call started shows as
        // Loading; when no request is running, the held orders are published as Success.
        if (ordersManager.isLoadingOrders) {
            _upcomingOrders.value = Resource.Loading(sorted.upcoming)
            _pastOrders.value = Resource.Loading(sorted.past)
        } else {
            _upcomingOrders.value = Resource.Success(sorted.upcoming)
            _pastOrders.value = Resource.Success(sorted.past)
        }
    }

    fun moveToTab(tab: OrdersFragment.Tab) {
        selectedTab.setValue(tab)
    }

    override fun onCleared() {
        ordersManager.removeListener(listener)
    }
}
