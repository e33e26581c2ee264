/*
 * Opens the main screen on the orders tab with the Past sub-tab preselected, waits for the stub's
 * past order, taps its Receipt button and reads the receipt from the dialog that opens. Sign-in is
 * passed as launchMain's block, and signOut after each test keeps the session from carrying into
 * later tests.
 */
package com.brironex.BriroNex.fragment

import android.content.Intent
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.fragment.orders.OrdersFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A past order's "Receipt" opens its receipt: the pickup name, the price lines and the order total. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReceiptBottomSheetFragmentTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun pastOrderShowsItsReceipt() {
        // The Past sub-tab travels as its ordinal, an Int, so reordering OrdersFragment.Tab
        // changes which sub-tab this opens.
        val main = AppHarness.launchMain(Intent().putExtra("tabToSelect", MainTabsActivity.Tab.ORDERS)
            .putExtra("initialOrdersTab", OrdersFragment.Tab.PAST.ordinal)) { AppHarness.signIn() }
        waitFor { texts(main.window.decorView).contains("Paper Moons") }

        click(main.window.decorView, "Receipt")
        // The receipt shows in its own dialog window, so its texts come from the latest dialog's
        // decor view, not the activity's.
        val receipt = ShadowDialog.getLatestDialog().window!!.decorView
        // The screenshot and the checks wait until the total line is drawn.
        waitFor { texts(receipt).contains("Order total") }
        AppHarness.screenshot(main, "receipt")
        // containsAll ignores order and position, so this checks only that the name, the order
        // code, the fees label and both amounts appear somewhere on the receipt.
        assertTrue(texts(receipt).containsAll(listOf("Ada Byrne", "BRX-9002", "Fees", "$9.50", "$64.50")))
    }
}
