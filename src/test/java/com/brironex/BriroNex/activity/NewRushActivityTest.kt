/*
 * Covers two states of a show's rush for a signed-in user. In the first, show 101 is unlocked
 * without sharing, two tickets are chosen, and the test checks that checkout starts after the stub
 * has recorded a rush grant and a hold. In the second, show 102 is already unlocked but not yet
 * open, so the screen shows a waiting room with the date and time to come back. Each test
 * screenshots the dialogs it passes through.
 */
package com.brironex.BriroNex.activity

import android.view.View
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.dialogShowing
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A signed-in user unlocks a show's rush, picks two tickets at its open rush showtime and goes to checkout with them held. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NewRushActivityTest : StubServerTest() {
    /**
     * Signs out after each test, since both of them sign in.
     */
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun unlocksAndHoldsRushTickets() {
        // Runs the androidx.startup initializers before sign-in.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Opens the rush flow for show 101 through the app's own routing helper. The activity
        // itself is never needed, only the dialogs it shows.
        Robolectric.buildActivity(NewRushActivity::class.java, ShowRoutingUtils.getIntentForRush(app, 101)).setup()

        AppHarness.screenshot(dialogShowing(R.id.unlock_without_sharing), "rush-unlock")
        // The first lookup finds the dialog that contains the button; the second fetches the
        // button itself from that dialog.
        dialogShowing(R.id.unlock_without_sharing).findViewById<View>(R.id.unlock_without_sharing).performClick()
        val quantities = dialogShowing(R.id.quantity_selector_view)
        AppHarness.screenshot(quantities, "rush-quantity")
        // Choosing "2" is what triggers the grant, the hold and the move to checkout.
        AppHarness.click(quantities, "2")
        // peek leaves the Intent queued, so the next line can still take it with
        // nextStartedActivity.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className == CheckoutActivity::class.java.name)
        // By the time checkout started, both the rush grant and the hold had reached the stub.
        assertTrue(requests().contains("POST /api/v2/customers/me/rushGrants"))
        assertTrue(requests().contains("POST /api/v2/holds"))
    }

    /** A rush the user has unlocked but that is not on sale yet says when to check back. */
    @Test
    fun closedRushSaysWhenItOpens() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // Waits until RushManager reports show 102 unlocked, so the activity opens in the unlocked
        // but closed state and not at the unlock step.
        waitFor { RushManager.getInstance().isRushUnlocked(102) }
        Robolectric.buildActivity(NewRushActivity::class.java, ShowRoutingUtils.getIntentForRush(RuntimeEnvironment.getApplication(), 102)).setup()
        // countdown_holder belongs to the waiting room, which is what this closed rush should
        // show.
        val waitingRoom = dialogShowing(R.id.countdown_holder)
        AppHarness.screenshot(waitingRoom, "rush-closed")
        // Builds the expected date with the same pattern as the message. "MMMM d" in US English
        // gives the full month name and the day without a leading zero, so 15 January becomes
        // "January 15".
        val opens = AppHarness.stubDay(2027, 1, 15).format(DateTimeFormatter.ofPattern("MMMM d", Locale.US))
        // The full texts serve as the failure message. The time is checked as the literal "10:00
        // AM".
        assertTrue(texts(waitingRoom).toString(), texts(waitingRoom).contains("Check back $opens at 10:00 AM for rush tickets."))
    }
}
