/*
 * Drives the signed-in My Orders screen against the stub server and checks four paths: the list
 * itself, an order's barcode pager, resending the confirmation email and changing the pickup name.
 * Every test starts from openMyOrders, which signs in and waits until the list is filled. The
 * tests then act through the order row or its "Manage order" dialog. They check the outcome as
 * screen text, as an Intent the app recorded, or as the request log that requests() returns. The
 * @After sign-out runs after each test, so every test has to sign in for itself.
 */
package com.brironex.BriroNex.activity

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.viewpager.widget.ViewPager
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.R
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.ui.view.WebImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** My orders (the account menu's list of a signed-in customer): the stub's orders, their barcodes, resending the confirmation email, changing the pickup name. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyOrdersActivityTest : StubServerTest() {
    /**
     * Runs after every test, including failed ones, because openMyOrders signs in and the next
     * test would otherwise start with that session.
     */
    @After
    fun signOut() = AppHarness.signOut()

    /**
     * Returns a My Orders activity that has gone through its full lifecycle and already shows its
     * data. The wait needs both the section heading and a show title, so it only returns after the
     * orders have loaded, not just the empty layout.
     */
    private fun openMyOrders(): MyOrdersActivity {
        // Runs the androidx.startup initializers before anything else, since the app's components
        // may rely on them being in place.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val app = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(MyOrdersActivity::class.java, Intent(app, MyOrdersActivity::class.java)).setup().get()
        // waitFor keeps checking this condition, so the list may fill in asynchronously after
        // setup() returns.
        waitFor { texts(list.window.decorView).containsAll(listOf("Current orders", "The Lantern Keeper")) }
        return list
    }

    @Test
    fun listsTheOrders() {
        val list = openMyOrders()
        AppHarness.screenshot(list, "my-orders")
    }

    @Test
    fun opensAnOrdersBarcodes() {
        val list = openMyOrders()
        // Clicks the first page of the orders pager. Robolectric only records the activity this
        // starts, which is why the next lines take that Intent and build the barcode screen by
        // hand.
        find(list.window.decorView, ViewPager::class.java)!!.getChildAt(0).performClick()
        // nextStartedActivity also removes the Intent from Robolectric's queue of started
        // activities.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val barcodes = Robolectric.buildActivity(BarcodePagerActivity::class.java, intent).setup().get()
        val barcode = find(barcodes.window.decorView, WebImageView::class.java)!!
        barcode.hierarchy.fadeDuration = 0 // the screenshot is a single draw: the image without its fade-in
        // The image loads asynchronously, so the screenshot waits until the hierarchy reports one.
        waitFor { barcode.hierarchy.hasImage() }
        AppHarness.screenshot(barcodes, "barcodes")
        // "1 of 2" matches the two URLs checked next: the pager shows the first of the order's two
        // barcodes.
        assertTrue(texts(barcodes.window.decorView).contains("1 of 2"))
        // The barcode URLs travel in the Intent as a string list. Their order is the pager's
        // order, so BRX000901 is page 1.
        assertEquals(listOf("${AppHarness.base}/barcodes/BRX000901.png", "${AppHarness.base}/barcodes/BRX000902.png"),
            intent.getStringArrayListExtra("barcode_urls"))
    }

    @Test
    fun resendsTheConfirmationEmail() {
        val list = openMyOrders()
        click(list.window.decorView, "Manage order")
        // getLatestDialog is the "Manage order" dialog that the previous click opened. The option
        // is clicked inside that dialog's window, not the activity's.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Resend confirmation email")
        // The request is sent after the click returns, so the log is polled instead of being
        // checked once.
        waitFor { requests().contains("POST /api/v2/orders/9001/resendConfirmationEmail") }
    }

    @Test
    fun changesTheNameOnAnOrder() {
        val list = openMyOrders()
        click(list.window.decorView, "Manage order")
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Change name")
        // After "Change name", the latest dialog is a new AlertDialog, this time one with a text
        // field and a positive button.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text)!!.setText("Grace Byrne")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row's label only changes once the update has gone through. Because the wait comes
        // first, the PATCH is already in the request log when the assertion after it runs.
        waitFor { texts(list.window.decorView).contains("Pickup name: Grace Byrne") }
        assertTrue(requests().contains("PATCH /api/v2/orders/9001"))
    }
}
