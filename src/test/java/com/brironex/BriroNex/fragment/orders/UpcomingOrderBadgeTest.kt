package com.brironex.BriroNex.fragment.orders

import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.OrdersManager
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A signed-in customer with an upcoming order not yet seen gets a badge on the orders tab of the launcher. */
@RunWith(RobolectricTestRunner::class)
class UpcomingOrderBadgeTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun upcomingOrderBadgesTheOrdersTab() {
        val main = AppHarness.launchMain {
            AppHarness.signIn()
            waitFor { !OrdersManager.getInstance().orders.isNullOrEmpty() }
        }
        waitFor { main.mBottomNavView.getBadge(R.id.tab_orders)?.isVisible == true }
    }
}
