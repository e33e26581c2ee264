/*
 * Opens the show page for id 999 through the app's own show routing and waits until some dialog
 * that is showing has "Not found" among the texts of its view tree. Setting up the androidx
 * startup provider before the activity is built runs the app's startup initializers first.
 */
package com.brironex.BriroNex.activity

import androidx.startup.InitializationProvider
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.utils.ShowRoutingUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The page of a show the server does not know shows the server's error in a dialog. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsErrorTest : StubServerTest() {
    @Test
    fun unknownShowShowsTheServersError() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val intent = ShowRoutingUtils.getIntentForShowDetails(RuntimeEnvironment.getApplication(), 999)
        Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup()
        // The dialog is matched by its text and not by a view id, so any dialog that is showing
        // and carries the server's message passes.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("Not found") } }
    }
}
