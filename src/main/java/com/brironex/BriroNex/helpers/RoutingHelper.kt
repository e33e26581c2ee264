/*
 * Builds and starts the intents for destinations that many screens share. Most of them go to
 * MainTabsActivity through mainTabs, which picks the tab with the tabToSelect extra and adds the
 * extras that screen acts on. Registration, the watchlist and the support page start their own
 * activities instead. Each method starts its activity right away and returns nothing.
 */
package com.brironex.BriroNex.helpers

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.MyListActivity
import com.brironex.BriroNex.activity.RegistrationActivity
import com.brironex.BriroNex.activity.WebViewActivity
import com.brironex.BriroNex.fragment.orders.OrdersFragment
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.SegmentManager

/** Intents for the app's shared destinations: sign-in, support, orders, account settings, watchlist, Avios. */
object RoutingHelper {
    /**
     * The registration intent is set on SegmentManager before the screen starts. A null source
     * becomes UNKNOWN. With onResult, the ActivityBase overload that takes a result callback is
     * used; without it, the result is not watched.
     */
    @JvmStatic
    @JvmOverloads
    fun startRegistration(
        activity: ActivityBase,
        isSignUp: Boolean,
        intent: AnalyticsFields.Intent,
        releaseHoldOnCancel: Boolean = false,
        source: AnalyticsFields.Source? = null,
        onResult: ((ActivityResult) -> Unit)? = null,
    ) {
        SegmentManager.getInstance().setRegistrationIntent(intent)
        val registration = RegistrationActivity.newInstance(activity, source ?: AnalyticsFields.Source.UNKNOWN, isSignUp, releaseHoldOnCancel)
        if (onResult != null) activity.startActivityForResult(registration, onResult) else activity.startActivity(registration)
    }

    @JvmStatic
    fun openSupport(activity: ActivityBase) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("arg_url", "https://support.ticketing.example"))
    }

    @JvmStatic
    @JvmOverloads
    fun openOrders(activity: ActivityBase, orderId: Int? = null) {
        // The order id is added only when given, so the orders tab can tell a plain open from an
        // order confirmation.
        activity.startActivity(mainTabs(activity, MainTabsActivity.Tab.ORDERS).apply {
            orderId?.let { putExtra("orderIdForOrderConfirmation", it) }
        })
    }

    /** Opens the orders tab on its [tab] sub-tab (read by MainTabsActivity as initialOrdersTab). */
    @JvmStatic
    fun openOrdersWithTab(activity: ActivityBase, tab: OrdersFragment.Tab) {
        activity.startActivity(mainTabs(activity, MainTabsActivity.Tab.ORDERS).putExtra("initialOrdersTab", tab.ordinal))
    }

    /**
     * Passes a null destination, so only openAccountSettings and any alertId are set on the
     * account tab.
     */
    @JvmStatic
    fun openAccountSettings(activity: ActivityBase, settingID: Long?) = openAccount(activity, null, settingID)

    /**
     * Same as openAccountSettings, with deepLinkDestination set to notification_settings.
     */
    @JvmStatic
    fun openNotificationSettings(activity: ActivityBase, settingID: Long?) = openAccount(activity, "notification_settings", settingID)

    @JvmStatic
    fun openWatchlist(activity: ActivityBase) {
        activity.startActivity(Intent(activity, MyListActivity::class.java))
    }

    @JvmStatic
    fun openAviosPage(activity: ActivityBase, onOpened: () -> Unit) {
        activity.startActivity(mainTabs(activity, MainTabsActivity.Tab.ACCOUNT).putExtra("openAvios", true))
        // Runs as soon as the intent is handed off, not once the Avios page is on screen.
        onOpened()
    }

    private fun openAccount(activity: ActivityBase, destination: String?, alertId: Long?) {
        activity.startActivity(mainTabs(activity, MainTabsActivity.Tab.ACCOUNT).apply {
            putExtra("openAccountSettings", true)
            // Put even when null, so the extra is present with a null value.
            putExtra("deepLinkDestination", destination)
            alertId?.let { putExtra("alertId", it) }
        })
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainTabsActivity in the task
     * are closed, so a second tab screen is not stacked on top.
     */
    private fun mainTabs(activity: ActivityBase, tab: MainTabsActivity.Tab) =
        Intent(activity, MainTabsActivity::class.java).putExtra("tabToSelect", tab).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
