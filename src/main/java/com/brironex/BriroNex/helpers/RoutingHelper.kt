package com.brironex.BriroNex.helpers

import android.content.Intent
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.WebViewActivity

/** Intents for the app's shared destinations: support, orders, account settings, Avios (sign-in and watchlist wait on their screens). */
object RoutingHelper {
    @JvmStatic
    fun openSupport(activity: ActivityBase) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("arg_url", "https://support.ticketing.example"))
    }

    @JvmStatic
    @JvmOverloads
    fun openOrders(activity: ActivityBase, orderId: Int? = null) {
        activity.startActivity(mainTabs(activity, "ORDERS").apply {
            orderId?.let { putExtra("orderIdForOrderConfirmation", it) }
        })
    }

    @JvmStatic
    fun openAccountSettings(activity: ActivityBase, settingID: Long?) = openAccount(activity, null, settingID)

    @JvmStatic
    fun openNotificationSettings(activity: ActivityBase, settingID: Long?) = openAccount(activity, "notification_settings", settingID)

    @JvmStatic
    fun openAviosPage(activity: ActivityBase, onOpened: () -> Unit) {
        activity.startActivity(mainTabs(activity, "ACCOUNT").putExtra("openAvios", true))
        onOpened()
    }

    private fun openAccount(activity: ActivityBase, destination: String?, alertId: Long?) {
        activity.startActivity(mainTabs(activity, "ACCOUNT").apply {
            putExtra("openAccountSettings", true)
            putExtra("deepLinkDestination", destination)
            alertId?.let { putExtra("alertId", it) }
        })
    }

    // MainTabsActivity is not in the build yet, so it and its Tab enum are resolved by name.
    private const val MAIN_TABS = "com.brironex.BriroNex.activity.MainTabsActivity"

    private fun mainTabs(activity: ActivityBase, tab: String) =
        Intent().setClassName(activity, MAIN_TABS)
            .putExtra("tabToSelect", Class.forName("$MAIN_TABS\$Tab").enumConstants!!.first { (it as Enum<*>).name == tab } as java.io.Serializable)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
