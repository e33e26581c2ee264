package com.brironex.BriroNex.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.R
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.manager.UserManager
import com.brironex.server.ServerCallBase
import com.brironex.server.oauth.response.OauthCallback
import com.brironex.server.ServerResponse
import com.brironex.server.oauth.call.OauthGetAccessToken
import com.brironex.server.oauth.response.parser.OauthAccessTokenParser
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** My Orders, opened while the server cannot be reached, reloads the orders when the connection comes back. */
@RunWith(RobolectricTestRunner::class)
class NetworkChangeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppHarness.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }

    @Test
    fun ordersReloadWhenTheConnectionReturns() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val users = UserManager.getInstance()
        OauthGetAccessToken(object : OauthCallback<OauthAccessTokenParser> {
            override fun onSuccess(server: ServerCallBase<*>?, response: OauthAccessTokenParser) {
                users.setAccessToken(response.accessToken)
                users.updateCustomer(true)
            }
            override fun onFail(server: ServerCallBase<*>?, response: ServerResponse) = error("login refused")
        }, "ada@example.test", "secret123").send()
        waitFor { users.isLoggedIn }

        val offline = app.getString(R.string.order_my_orders_offline_mode)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        AppHarness.post("/__test/service", """{"status":503}""")
        val orders = Robolectric.buildActivity(MyOrdersActivity::class.java, Intent(app, MyOrdersActivity::class.java)).setup().get()
        waitFor { texts(orders.window.decorView).contains(offline) }

        AppHarness.post("/__test/service", "{}")
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { texts(orders.window.decorView).contains("The Lantern Keeper") }
        assertFalse(texts(orders.window.decorView).contains(offline))

        users.setAccessToken(null)
        users.setCustomer(null)
    }
}
