/*
 * Builds two show pages straight from intents, against the stub server, with city 1 chosen: the
 * older page for show 101 and the HP page for show 8728. Each test waits for a label, clicks it,
 * then builds the activity from the intent the click queued, so the next screen is checked as a
 * screen that really started. start sets up both content providers and the city before any
 * activity is built.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.view.View
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.constants.AnalyticsFields
import com.facebook.internal.FacebookInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Started by their intents as nothing in the app starts the older page: its lottery learn-more, and the HP page's open lottery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShowDetailsActivityTest : StubServerTest() {
    /**
     * Captured once per instance. JUnit makes a new instance for each test, so this is always the
     * running test's application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        AppHarness.chooseCity(1)
    }

    @Test
    fun olderShowPageShowsItsLotteryLearnMore() {
        // The older page reads its show from the "showId" extra. The HP tickets intent checked
        // below uses "show_id", so the two keys are not interchangeable.
        val page = Robolectric.buildActivity(ShowDetailsActivity::class.java, Intent(app, ShowDetailsActivity::class.java).putExtra("showId", 101)).setup().get()
        waitFor { find(page.window.decorView, "How the lottery works") != null }
        click(page.window.decorView, "How the lottery works")

        // The intent the click queued is run by buildActivity, so the info screen is built exactly
        // as the page asked for it.
        val info = Robolectric.buildActivity(LotteryInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { find(info.window.decorView, "Winners are emailed at noon on the day of the show.") != null }
        // The progress view must be hidden once the text is shown, meaning loading ended and did
        // not keep spinning.
        assertFalse(info.findViewById<View>(R.id.progress).isShown)
    }

    @Test
    fun hpShowPageOffersTheOpenLottery() {
        // As LotteryConfirmationActivity's "regular tickets" opens it for an HP show.
        val intent = Intent(app, HPShowDetailsActivity::class.java).putExtra("showId", 8728).putExtra("source", AnalyticsFields.Source.LOTTO_ENTRY_CONF)
        val page = Robolectric.buildActivity(HPShowDetailsActivity::class.java, intent).setup().get()
        waitFor { find(page.window.decorView, "Enter now") != null }
        // The terms screen is checked first; the page stays alive, so Enter now can still be
        // clicked on it afterwards.
        click(page.window.decorView, "How the lottery works")
        val howItWorks = Robolectric.buildActivity(LotteryRushTermsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { find(howItWorks.window.decorView, "What do I enter for?") != null }

        click(page.window.decorView, "Enter now")
        val tickets = shadowOf(app).nextStartedActivity
        assertEquals(HPLotteryTicketsActivity::class.java.name, tickets.component!!.className)
        // -1 as the default makes a missing extra fail the check instead of passing as 0.
        assertEquals(8728, tickets.getIntExtra("show_id", -1))
    }
}
