package com.brironex.BriroNex.activity

import android.webkit.WebView
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The orders tab's modify intent for an order opens the order's modification page of the website, signed in. */
@RunWith(RobolectricTestRunner::class)
class OrderModificationActivityTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun opensTheOrdersModificationPage() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The page (and the orders tab) show progress that never ends without a browser: animations off, as on a test device.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        AppHarness.signIn()
        val page = Robolectric.buildActivity(OrderModificationActivity::class.java,
            OrderModificationActivity.newIntent(RuntimeEnvironment.getApplication(), 9001)).setup().get()
        waitFor { find(page.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(find(page.window.decorView, WebView::class.java)!!).lastLoadedUrl
        assertEquals("${AppHarness.base}/orders/9001/modify", url)
        assertEquals("Changes to order BRX-9001", URL(url).readText())
    }
}
