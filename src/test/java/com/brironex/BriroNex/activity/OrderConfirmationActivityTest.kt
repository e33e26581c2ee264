/*
 * Opens the confirmation for order 9002, built the way the orders tab builds it, after waiting
 * until sign-in has loaded that order. The test then checks that the screen shows the show, the
 * venue, the customer name and the order number from the stub, and takes a screenshot.
 */
package com.brironex.BriroNex.activity

import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.manager.OrdersManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** An order's confirmation, opened with the Intent the orders tab builds for it, shows the order from the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderConfirmationActivityTest : StubServerTest() {
    @Test
    fun showsTheOrder() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The initializers run before sign-in, which starts loading the customer's orders.
        AppHarness.signIn()
        // The orders tab that opens it lists the customer's orders, loaded at sign-in.
        waitFor { OrdersManager.getInstance().getOrder(9002) != null }
        // The flag is false, so this is the ordinary confirmation and not the one shown after a
        // ticket protection claim.
        val intent = OrderConfirmationActivity.newInstance(RuntimeEnvironment.getApplication(), 9002, isPostTicketProtectionClaim = false)
        val confirmation = Robolectric.buildActivity(OrderConfirmationActivity::class.java, intent).setup().get()
        // The show title appearing marks the moment the order has been filled in.
        waitFor { texts(confirmation.window.decorView).contains("Paper Moons") }
        screenshot(confirmation, "order_confirmation")
        val shown = texts(confirmation.window.decorView)
        // containsAll needs exact text matches. The order number sits inside a longer text, so it
        // is matched with a substring test, and the full texts serve as the failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("Hollis Playhouse", "Name: Ada Byrne")) && shown.any { "BRX-9002" in it })
    }
}
