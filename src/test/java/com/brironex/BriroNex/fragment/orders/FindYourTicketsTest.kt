package com.brironex.BriroNex.fragment.orders

import android.content.Intent
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A customer with no orders is told so; "Can't find your order?" opens the find-your-tickets sheet and its order search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FindYourTicketsTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun noOrdersThenFindYourTickets() {
        val main = AppHarness.launchMain(Intent().putExtra("tabToSelect", MainTabsActivity.Tab.ORDERS)) {
            // Unlike the no-argument signIn used by the other order tests, whose customer has
            // orders, this account has an empty order list on the stub.
            AppHarness.signIn("ben@example.test", "secret456")
        }
        val root = main.window.decorView
        // The screenshot is taken only after the empty message appears, so it shows the loaded
        // empty list.
        waitFor { texts(root).contains("You have no upcoming orders.") }
        AppHarness.screenshot(main, "orders-empty")

        click(root, "Can't find your order?")
        // The safe call and == true keep polling while no dialog has shown yet.
        waitFor { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("Find your tickets") } == true }
        AppHarness.clickCompose(ShadowDialog.getLatestDialog().window!!.decorView, "I bought the tickets")
        // Read without waiting, so the tap must already have queued the start. If nothing is
        // queued this is null and the component lookup below fails.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
    }
}
