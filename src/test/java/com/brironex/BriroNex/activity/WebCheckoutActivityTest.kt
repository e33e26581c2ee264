/*
 * Creates a hold directly through HoldManager for two seats, with an inventory item of id 5002,
 * then launches the main screen and runs the first queued WebCheckoutActivity start. It checks
 * that the web view loaded the hold's checkout URL on the stub base. It also checks that the
 * cookies for that URL hold a userLogin cookie whose URL-decoded JSON carries the current access
 * token, and isNativeApp=true.
 */
package com.brironex.BriroNex.activity

import android.net.Uri
import android.provider.Settings
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.InventoryItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** With a hold running, the launcher opens the website's checkout of it, signed in through the auth cookie. */
@RunWith(RobolectricTestRunner::class)
class WebCheckoutActivityTest : StubServerTest() {
    @Test
    fun launcherOpensTheHoldsCheckoutPage() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The page shows progress that never ends without a browser: animations off, as on a test device.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        AppHarness.signIn()
        // The inventory item is built from a minimal JSON holding only an id and a price value.
        HoldManager.getInstance().holdSeatsForRegular(1001, 2, InventoryItem(JSONObject("""{"id":5002,"price":{"value":89}}""")), true)
        waitFor { HoldManager.getInstance().hold != null }
        // The id is read only once the hold exists, and the expected URL is built from it.
        val holdId = HoldManager.getInstance().hold!!.id

        AppHarness.launchMain()
        // The launch may queue other starts before this one, so the queue is drained up to the
        // checkout start; first() throws if none was queued.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WebCheckoutActivity::class.java.name }
        val checkout = Robolectric.buildActivity(WebCheckoutActivity::class.java, started).setup().get()
        // lastLoadedUrl stays null until the web view is asked to load, so this waits for the load
        // itself.
        waitFor { find(checkout.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(find(checkout.window.decorView, WebView::class.java)!!).lastLoadedUrl
        assertEquals("${AppHarness.base}/checkout/$holdId", url)
        // getCookie returns all cookies for the URL as one "name=value; name=value" string, so the
        // login cookie is picked out by its prefix.
        val login = CookieManager.getInstance().getCookie(url).split("; ").first { it.startsWith("userLogin=") }
        // The cookie value is URL-encoded JSON, so it is decoded before it is parsed.
        val auth = JSONObject(Uri.decode(login.removePrefix("userLogin=")))
        assertEquals(UserManager.getInstance().accessToken!!.value, auth.getString("accessToken"))
        assertTrue(CookieManager.getInstance().getCookie(url).contains("isNativeApp=true"))
    }
}
