/*
 * Opens the main screen on the orders tab as the default signed-in customer, waits for the
 * upcoming order's title and screenshots it. It then switches to the Past sub-tab and screenshots
 * the past order. The test has no assert calls; the two waits for titles are its checks.
 */
package com.brironex.BriroNex.fragment.orders

import android.content.Intent
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A signed-in customer opens the orders tab: the stub's coming order under Upcoming, the played one under Past. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrdersFragmentTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun showsUpcomingAndPastOrders() {
        val main = AppHarness.launchMain(Intent().putExtra("tabToSelect", MainTabsActivity.Tab.ORDERS)) { AppHarness.signIn() }
        val root = main.window.decorView
        waitFor { texts(root).contains("The Lantern Keeper") }
        AppHarness.screenshot(main, "orders-upcoming")

        // The Past sub-tab is found by its visible label, so changing that text breaks this step.
        click(root, "Past")
        waitFor { texts(root).contains("Paper Moons") }
        AppHarness.screenshot(main, "orders-past")
    }
}
