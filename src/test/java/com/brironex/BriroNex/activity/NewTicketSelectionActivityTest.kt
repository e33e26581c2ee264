/*
 * Follows a purchase from the show page to checkout. Clicking the 7:00 PM showtime starts ticket
 * selection, picking the Mezzanine section holds seats on the stub server, and the checkout button
 * starts CheckoutActivity. The test keeps the activity controller so it can then open the refine
 * panel and recreate the screen, checking that the panel's fragment survives. Each screen is built
 * from the Intent the previous one recorded, because Robolectric records started activities
 * without launching them.
 */
package com.brironex.BriroNex.activity

import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A showtime of the show page opens ticket selection; a section holds the seats on the server, then checkout opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NewTicketSelectionActivityTest : StubServerTest() {
    @Test
    fun sectionIsHeldThenCheckoutOpens() {
        // The application is fetched first because the show Intent below needs it.
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // Show page for show 101, built from the app's own routing Intent.
        val show = Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 101)).setup().get()
        // Showtimes load asynchronously, so the test waits for the 7:00 PM button before clicking
        // it.
        waitFor { find(show.window.decorView, "7:00 PM") != null }
        click(show.window.decorView, "7:00 PM")

        // The controller is kept, not just the activity, because recreate() is called on it at the
        // end.
        val controller = Robolectric.buildActivity(NewTicketSelectionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val selection = controller.get()
        val root = selection.window.decorView
        // Sections load after the screen opens.
        waitFor { find(root, "Mezzanine") != null }
        click(root, "Mezzanine")
        // The section label appearing is the sign that the hold has finished.
        waitFor { selection.findViewById<TextView>(R.id.section_name_label).isShown }
        screenshot(selection, "ticket_selection_hold")
        // The request log is also the failure message.
        assertTrue(requests(), requests().contains("POST /api/v2/holds"))
        // HoldManager's current hold carries the section that was picked.
        assertEquals("Mezzanine", HoldManager.getInstance().hold!!.seatsInfo.sectionName)

        // The button is found by its string resource, so the check follows the resource.
        click(root, selection.getString(R.string.ticket_selection_checkout_cta))
        // nextStartedActivity takes the Intent that the checkout button recorded.
        assertEquals(CheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The refine panel is rebuilt with its screen, as on rotation.
        selection.findViewById<View>(R.id.edit_button).performClick()
        // recreate() destroys the activity and builds a new one from its saved state. Its get()
        // returns the new instance, which must have restored the "refine" fragment that the edit
        // button opened.
        assertNotNull(controller.recreate().get().supportFragmentManager.findFragmentByTag("refine"))
    }
}
