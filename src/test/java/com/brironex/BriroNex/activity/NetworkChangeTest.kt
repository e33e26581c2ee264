/*
 * Checks that My Orders, opened while the device reports no network and the stub server is
 * failing, shows its offline message along with the orders it already has. When both are restored
 * and a connectivity broadcast arrives, it reloads the orders. The order of steps matters: orders
 * load at sign-in, the connection then goes down, the screen opens, and only then are the server
 * and network brought back.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** My Orders, opened while the server cannot be reached, shows its orders offline and reloads them when the connection comes back. */
@RunWith(RobolectricTestRunner::class)
class NetworkChangeTest : StubServerTest() {
    @Test
    fun ordersReloadWhenTheConnectionReturns() {
        // Runs the androidx.startup initializers before sign-in and the activity need them.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        AppHarness.signIn()
        // The orders the sign-in loads arrive before the connection goes; My Orders shows them offline.
        waitFor { OrdersManager.getInstance().ordersAndLotteryEntries.isNotEmpty() }

        // Reads the offline text from the app's own resources, so the checks follow whatever the
        // string resource says.
        val offline = app.getString(R.string.order_my_orders_offline_mode)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With a null active network, ConnectivityManager reports the device as having no
        // connection.
        connectivity.setActiveNetworkInfo(null)
        // Posts a 503 status to the stub's /__test/service endpoint, so the server side fails too,
        // not only the device's network state.
        AppHarness.post("/__test/service", """{"status":503}""")
        val orders = Robolectric.buildActivity(MyOrdersActivity::class.java, Intent(app, MyOrdersActivity::class.java)).setup().get()
        // The offline label is the sign that the screen gave up on the server and fell back to the
        // orders loaded at sign-in.
        waitFor { texts(orders.window.decorView).contains(offline) }

        // Resets the stub's status before the network comes back, so the reload that the broadcast
        // triggers can succeed.
        AppHarness.post("/__test/service", "{}")
        // A connected Wi-Fi NetworkInfo, so the device reports itself online again.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Setting the shadow's network info alone delivers nothing to receivers, so the
        // connectivity change is broadcast by hand.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { !texts(orders.window.decorView).contains(offline) }
        // Once the offline label is gone, the show title must still be there, which means the
        // reload filled the list again and did not clear it.
        assertTrue(texts(orders.window.decorView).contains("The Lantern Keeper"))
    }
}
