/*
 * Walks the HP lottery flow for show 8728: the tickets screen, its full-terms screen rebuilt as on
 * rotation, the lottery checkout and the confirmation. Each next screen is built from the intent
 * that the click before it started, so the order of the clicks and of the `nextStartedActivity`
 * reads must stay matched. The stub's request log is used to check that the screen loaded the
 * lottery website and that one batch entry request was posted.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.ShowsManager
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

/** The HP lottery: both performance pairs of the group, two guests, entered from the HP checkout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HPLotteryTicketsActivityTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun entersTheLotteryForThePerformancePairs() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        NotificationsManager.getInstance().turnNotificationsOn()
        // The HP show page opens this screen once it has the show.
        ShowsManager.getInstance().getShow(8728, true)
        // The tickets screen is built only once the show can be read, as it would be when opened
        // from the show page.
        waitFor { ShowsManager.getInstance().getShow(8728, false) != null }
        val app = RuntimeEnvironment.getApplication()
        val tickets = Robolectric.buildActivity(HPLotteryTicketsActivity::class.java,
            Intent(app, HPLotteryTicketsActivity::class.java).putExtra("show_id", 8728)).setup().get()
        // The lottery website request marks the end of the screen's load, so the screenshot shows
        // a filled-in screen.
        waitFor { requests().contains("/api/v1/shows/8728/lotteryWebsite") }
        AppHarness.screenshot(tickets, "hp-lottery-tickets")
        // The full terms are still shown when their screen is rebuilt, as on rotation.
        tickets.findViewById<View>(R.id.hp_lottery_ticket_full_terms_button).performClick()
        // This takes the intent from the terms click and consumes it. The submit click below
        // therefore leaves the checkout's intent as the next one to be started.
        val terms = Robolectric.buildActivity(LotteryRushTermsActivity::class.java, shadowOf(app).nextStartedActivity).setup().recreate().get()
        assertEquals("One entry per person.", terms.findViewById<TextView>(R.id.terms_and_conditions).text.toString())
        tickets.findViewById<View>(R.id.hp_lottery_tickets_submit_button).performClick()

        // The submit click opens the checkout straight away, so the started intent can be read
        // without waiting.
        val checkout = Robolectric.buildActivity(HPLotteryCheckoutActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.screenshot(checkout, "hp-lottery-checkout")
        checkout.findViewById<View>(R.id.submit_button).performClick()
        // The entry is sent asynchronously; `peekNextStartedActivity` waits without taking the
        // intent, which the next line then consumes.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(HPLotteryConfirmationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Both performance pairs go out in a single batch request, not in one request per entry.
        assertTrue(requests().contains("POST /api/v2/customers/me/lotteryEntries/batch"))
    }
}
