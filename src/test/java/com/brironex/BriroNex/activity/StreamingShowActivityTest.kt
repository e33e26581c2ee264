/*
 * Signs in, opens show 103's page and taps Get tickets. The test checks that the queued intent
 * targets the streaming screen with show 103 and showtime 1004, then runs that screen from it. On
 * the streaming screen the count goes from 2 to 3 and Stream access is chosen. The test waits for
 * the checkout call to action before checking the hold request and the held seat count, and
 * finally that checkout opens.
 */
package com.brironex.BriroNex.activity

import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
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

/** Get tickets on a streamed show opens its ticket selection; the chosen number is held on the server, then checkout opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StreamingShowActivityTest : StubServerTest() {
    @Test
    fun streamedShowIsHeldThenCheckoutOpens() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val show = Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 103)).setup().get()
        // Waiting on both the title and the button stops the tap from landing before the page has
        // this show.
        waitFor { show.findViewById<TextView>(R.id.product_details_title).text == "Night Signals" && find(show.window.decorView, "Get tickets") != null }
        click(show.window.decorView, "Get tickets")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(StreamingShowActivity::class.java.name, started.component!!.className)
        assertEquals(103, started.getIntExtra("showId", -1))
        // The page chooses showtime 1004 by itself; the test never picks a showtime.
        assertEquals(1004, started.getIntExtra("showtimeId", -1))

        val streaming = Robolectric.buildActivity(StreamingShowActivity::class.java, started).setup().get()
        val root = streaming.window.decorView
        // "2 tickets" is the count the screen starts with, before any change.
        waitFor { find(root, "Stream access") != null && find(root, "2 tickets") != null }
        // One tap on increase takes the count from 2 to 3, and the held seat count must match
        // that.
        streaming.findViewById<View>(R.id.increase).performClick()
        waitFor { find(root, "3 tickets") != null }
        click(root, "Stream access")
        // The checkout call to action appearing is taken as the hold having come back, so the
        // request log and HoldManager are read only after it.
        waitFor { find(root, streaming.getString(R.string.ticket_selection_checkout_cta)) != null }
        screenshot(streaming, "streaming_show_hold")
        // The whole request log is the assertion message, so a failure shows every request made.
        assertTrue(requests(), requests().contains("POST /api/v2/holds"))
        // The hold carries the chosen count of 3, not the starting 2.
        assertEquals(3, HoldManager.getInstance().hold!!.numSeats)

        click(root, streaming.getString(R.string.ticket_selection_checkout_cta))
        assertEquals(CheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
