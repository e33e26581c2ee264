/*
 * Opens the show page with the app's own routing Intent, waits until the title is filled, and then
 * checks its content and the screens it leads to. Those are full info, the share sheet, the rush
 * info, and the log-in that a signed-out lottery entry leads to. Show 101 is used for the
 * showtimes, rush and info, and show 201 for sharing and its open lottery. None of these tests
 * signs in.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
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

/** The show page, opened with the Intent the app builds for a show, and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProductDetailsActivityTest : StubServerTest() {
    /**
     * A getter, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Called once per show. A test can call it twice, as the rush and lottery test does, and each
     * call runs the initializers again.
     */
    private fun open(showId: Int): ProductDetailsActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val intent = ShowRoutingUtils.getIntentForShowDetails(app, showId)
        val activity = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        // An empty title means the show has not loaded yet. A non-empty one lets the tests read
        // its texts.
        waitFor { activity.findViewById<TextView>(R.id.product_details_title).text.isNotEmpty() }
        return activity
    }

    @Test
    fun showsTheShowWithItsShowtimesAndBuyButton() {
        // Show 101 has showtimes, a price and a buy button.
        val activity = open(101)
        screenshot(activity, "product_details")
        val shown = texts(activity.window.decorView)
        // The price is matched as the exact text "From $59", and the full texts serve as the
        // failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("The Lantern Keeper", "From $59", "Get tickets")))
    }

    @Test
    fun moreInfoOpensTheShowsFullInfo() {
        val activity = open(101)
        // "More info" sits under the Info tab, so that tab is opened first.
        click(activity.window.decorView, "Info")
        click(activity.window.decorView, "More info")
        // Robolectric only records the Intent, so the info screen is built from it below.
        val started = shadowOf(app).nextStartedActivity
        // The full-info screen must carry the show's title over from the Intent.
        val info = Robolectric.buildActivity(ShowFullInfoActivity::class.java, started).setup().get()
        assertTrue(texts(info.window.decorView).contains("The Lantern Keeper"))
    }

    @Test
    fun shareSendsTheShowsMessage() {
        val activity = open(201)
        // Show 201 is the one with the share message checked below.
        click(activity.window.decorView, "Share")
        // Share starts a chooser, and the actual send Intent is the chooser's EXTRA_INTENT.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The text names the show and its theatre exactly.
        assertEquals("Harbour Lights is on at the Wren Theatre - come along!", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The rush card's learn-more opens the rush info with its phrases; signed out, an open lottery's entry opens the log-in. */
    @Test
    fun rushLearnMoreAndSignedOutLotteryEntry() {
        val show = open(101)
        // The rush card of show 101 opens the rush explainer.
        click(show.window.decorView, "Learn more about Rush")
        val rushInfo = Robolectric.buildActivity(RushInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(texts(rushInfo.window.decorView).containsAll(listOf("What are Rush Tickets?", "Unlock Rush by sharing the show.")))
        // A second show page in the same test, show 201, whose lottery is open.
        val lottery = open(201)
        // The lottery card appears after the page loads, so the test waits for its button.
        waitFor { texts(lottery.window.decorView).contains("Enter now") }
        click(lottery.window.decorView, "Enter now")
        // The user is signed out, so entering the lottery starts the log-in screen and not the
        // entry flow.
        assertEquals(LoginSignUpActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
