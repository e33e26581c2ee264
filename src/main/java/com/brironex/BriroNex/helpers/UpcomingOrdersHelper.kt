/*
 * Decides when to show an upcoming-order bottom sheet and the notification badge, and remembers
 * which orders the user has already seen. Three sets of order ids are copied from preferences on
 * first use of the object, then added to and written back as sheets and badges are seen.
 * showUpcomingOrderAlertIfNeeded picks either the pending order or today's undismissed eligible
 * orders and hands them to handleOrders, which builds the sheet title and shows it only when no
 * other bottom sheet is visible. The checks return early on a null or empty order list, so
 * getCurrentOrders lets a caller wait until OrdersManager has finished loading.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.extensions.daysBetween
import com.brironex.BriroNex.extensions.getPostPurchaseStringHeaderId
import com.brironex.BriroNex.extensions.isSameDayAs
import com.brironex.BriroNex.extensions.isTodayBeforeShowtime
import com.brironex.BriroNex.fragment.UpcomingOrderBottomSheetFragment
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.presenters.DialogFragmentPresenter
import com.brironex.BriroNex.utils.areAnyBottomSheetFragmentsVisible
import com.brironex.data.Order
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

object UpcomingOrdersHelper {

    /**
     * Order to announce ahead of its show day; showUpcomingOrderAlertIfNeeded drops it when the
     * show is today or it is no longer eligible, and handleOrders clears it after any sheet is
     * shown.
     */
    var pendingNewOrder: Order? = null
    /**
     * Ids, as strings, of orders already included in a "today" sheet, persisted under
     * ORDERS_VIEWED_KEY so they are not offered again.
     */
    var dismissedOrdersForDayOfDialog: MutableSet<String> = mutableSetOf()
    /**
     * Ids of orders whose badge has been seen at least once, on any day.
     */
    var dismissedOrdersForBadge: MutableSet<String> = mutableSetOf()
    /**
     * Ids of orders whose badge was seen on the day of the show before showtime; this lets the
     * badge come back once on show day after an earlier viewing.
     */
    var dismissedOrdersForDayOfBadge: MutableSet<String> = mutableSetOf()
    private const val ORDERS_VIEWED_KEY = "order_viewed"
    private const val BADGE_ORDERS_VIEWED_KEY = "viewed_notification_bubble_orders"
    private const val DAY_OF_BADGE_ORDERS_VIEWED_KEY = "viewed_notification_bubble_day_of_orders"

    /**
     * Runs on first access and replaces the empty defaults with mutable copies of the stored sets.
     */
    init {
        dismissedOrdersForDayOfDialog = PreferencesManager.getInstance().getStringSet(ORDERS_VIEWED_KEY, setOf<String>()).toMutableSet()
        dismissedOrdersForBadge = PreferencesManager.getInstance().getStringSet(BADGE_ORDERS_VIEWED_KEY, setOf<String>()).toMutableSet()
        dismissedOrdersForDayOfBadge = PreferencesManager.getInstance().getStringSet(DAY_OF_BADGE_ORDERS_VIEWED_KEY, setOf<String>()).toMutableSet()
    }

    /**
     * Runs [onLoaded] once the orders are loaded, right away if they are not loading.
     */
    @JvmStatic
    fun getCurrentOrders(onLoaded: () -> Unit) {
        OrdersManager.getInstance().apply {
            // While loading, a one-shot listener removes itself before calling back, so each call
            // runs onLoaded once.
            if (isLoadingOrders) {
                addListener(object : SimpleOrdersListener() {
                    override fun onOrdersLoaded(orders: ArrayList<Order>?) {
                        removeListener(this)
                        onLoaded()
                    }
                })
            } else {
                onLoaded()
            }
        }
    }

    @JvmStatic
    fun showUpcomingOrderAlertIfNeeded(activity: ActivityBase, presenter: DialogFragmentPresenter) {
        val orders: ArrayList<Order>? = OrdersManager.getInstance().orders
        val now: Calendar = Calendar.getInstance()
        var newOrder: Order? = null
        val todayOrders: MutableList<Order> = mutableListOf()
        // With no orders nothing is shown, and any pending order is kept for a later call.
        if (orders == null || orders.isEmpty()) {
            return
        }
        pendingNewOrder?.let {
            when {
                (now.isSameDayAs(it.showDateTime) || !it.isEligibleOrder) -> pendingNewOrder = null
                else -> {
                    newOrder = it
                    // Passes an empty today list, so handleOrders takes its new-order branch.
                    handleOrders(activity, newOrder, todayOrders, presenter)
                }
            }
        }

        orders.forEach {
            // For example, an eligible order with id 42 whose show is later today is collected
            // unless "42" is already in the dismissed set.
            if ((it.id.toString() !in dismissedOrdersForDayOfDialog) && it.isEligibleOrder && it.isTodayBeforeShowtime) {
                todayOrders.add(it)
            }
        }
        handleOrders(activity, null, todayOrders, presenter)
    }

    /**
     * Builds one of three sheet variants: a given new order, exactly one order today, or several
     * orders today. With no new order and an empty list it returns without showing anything.
     */
    fun handleOrders(activity: ActivityBase, newOrder: Order?, todayOrders: List<Order>, presenter: DialogFragmentPresenter) {
        val showName: String?
        val trackingTitle: String
        val daysUntilShow: Int?
        val id: Int?
        if (newOrder != null) {
            showName = newOrder.show.name
            id = null
            // Whole days from now to the show. A show in 3 days passes 3 as the plural quantity
            // and as the first format argument, using the header resource for the order's product
            // type.
            daysUntilShow = newOrder.showDateTime?.let { Calendar.getInstance().daysBetween(it) }
            trackingTitle = daysUntilShow?.let {
                activity.resources.getQuantityString(
                        newOrder.productType.getPostPurchaseStringHeaderId(),
                        it, it, newOrder.show.name)
            } ?: return
        } else if (todayOrders.count() == 1) {
            trackingTitle = activity.getString(R.string.upcoming_order_today_single, todayOrders[0].show.name)
            showName = todayOrders[0].show.name
            // Only the single-order-today variant carries an order id.
            id = todayOrders[0].id
            daysUntilShow = null
        } else if (todayOrders.count() > 1) {
            trackingTitle = activity.getString(R.string.upcoming_order_today_multiple)
            showName = null
            id = null
            daysUntilShow = null
        } else {
            return
        }

        val fragment = UpcomingOrderBottomSheetFragment.newInstance(UpcomingOrderBottomSheetFragment.OrderInfo(
                trackingTitle = trackingTitle,
                showName = showName,
                isOnTodayEntryPoint = newOrder == null,
                orderId = id))

        val fragmentManager = presenter.context.supportFragmentManager
        // When another bottom sheet is visible, nothing is shown, recorded or cleared, so the same
        // orders are offered on the next call.
        if (!areAnyBottomSheetFragmentsVisible(fragmentManager)) {
            presenter.show(fragment)
            if (newOrder == null) {
                // Today's orders are marked dismissed only after they were actually shown; the
                // new-order path stores nothing.
                addOrdersToDayOrdersViewed(todayOrders)
            }
            pendingNewOrder = null
        }
    }

    @JvmStatic
    fun shouldShowNotificationBadge(): Boolean {
        val orders: ArrayList<Order>? = OrdersManager.getInstance().orders
        if (orders == null || orders.isEmpty()) {
            return false
        } else if (Objects.nonNull(orders) && orders.isEmpty()) {
            return false
        }
        orders.forEach { order ->
            val badgeViewedBoolean = order.id.toString() in dismissedOrdersForBadge
            val onDayOfAndStillViewable = order.isTodayBeforeShowtime &&
                    order.id.toString() !in dismissedOrdersForDayOfBadge
            if (order.isEligibleOrder && (!badgeViewedBoolean || onDayOfAndStillViewable)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun addViewedBadgeToPreferences() {
        val orders: ArrayList<Order>? = OrdersManager.getInstance().orders
        orders?.forEach { order ->
            if (order.id.toString() !in dismissedOrdersForBadge) {
                dismissedOrdersForBadge.add(order.id.toString())
            }
            if (order.isTodayBeforeShowtime) {
                dismissedOrdersForDayOfBadge.add(order.id.toString())
            }
        }
        PreferencesManager.getInstance().putStringSet(BADGE_ORDERS_VIEWED_KEY, dismissedOrdersForBadge)
        if (dismissedOrdersForDayOfBadge.isNotEmpty()) {
            PreferencesManager.getInstance().putStringSet(DAY_OF_BADGE_ORDERS_VIEWED_KEY, dismissedOrdersForDayOfBadge)
        }
    }


    /**
     * Adds the ids to the dismissed set and stores the whole set; the code here only ever adds
     * ids, so the stored set keeps growing.
     */
    fun addOrdersToDayOrdersViewed(todayOrders: List<Order>) {
        todayOrders.forEach {
            dismissedOrdersForDayOfDialog.add(it.id.toString())
        }
        PreferencesManager.getInstance().putStringSet(ORDERS_VIEWED_KEY, dismissedOrdersForDayOfDialog)
    }
}
