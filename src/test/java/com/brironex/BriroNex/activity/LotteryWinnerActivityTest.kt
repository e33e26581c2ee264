/*
 * Checks the lottery win flow for showtime 2001. The stub draws the entry before the app signs in
 * with the main tabs open, and signing in starts the win screen. Claiming places a hold for entry
 * 7001 and opens web checkout. The win screen is then opened again from the same intent, and
 * declining it, once confirmed in a dialog, patches the entry as LOTTERY_DECLINED. Each step is
 * checked through started intents and the stub's request log.
 */
package com.brironex.BriroNex.activity

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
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

/**
 * A customer whose lottery entry won signs in with the app open: the win screen opens; claiming holds the seats
 * for checkout, and declining (on the screen opened again) marks the entry declined.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LotteryWinnerActivityTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun winnerClaimsThenDeclines() {
        // The draw happens before sign-in, so the customer's entry has already won when the app
        // checks after signing in.
        AppHarness.post("/__test/lotteryDraw", """{"showtimeId": 2001}""")
        val app = RuntimeEnvironment.getApplication()
        AppHarness.launchMain()
        AppHarness.signIn()
        var winIntent: Intent? = null
        // Sign-in can start other screens as well. Each started intent is taken in turn until one
        // is for the win screen, and the ones before it are dropped.
        waitFor {
            // `generateSequence` stops at the first null, so one pass reads every intent started
            // so far.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == LotteryWinnerActivity::class.java.name }
                ?.let { winIntent = it }
            winIntent != null
        }

        val win = Robolectric.buildActivity(LotteryWinnerActivity::class.java, winIntent).setup().get()
        AppHarness.screenshot(win, "lottery-winner")
        assertTrue(texts(win.window.decorView).contains("You won 2 tickets to Harbour Lights. Claim them within the hour."))
        win.findViewById<android.view.View>(R.id.claim_button).performClick()
        waitFor { win.isFinishing }
        assertEquals(WebCheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The request log records the body with escaped quotes, which is why the expected text
        // carries backslashes.
        assertTrue(requests().contains("POST /api/v2/holds {\\\"lotteryEntryId\\\":7001"))

        // The log is split on the product path to count its loads: 3 loads give 4 pieces, for
        // example.
        val loads = requests().split("/api/v3/products/201").size
        val again = Robolectric.buildActivity(LotteryWinnerActivity::class.java, winIntent).setup().get()
        // The reopened screen has loaded its product once the count grows, so the decline acts on
        // a filled-in screen.
        waitFor { requests().split("/api/v3/products/201").size > loads }
        again.findViewById<android.view.View>(R.id.decline_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { again.isFinishing && requests().contains("PATCH /api/v2/customers/me/lotteryEntries/7001") }
        assertTrue(requests().contains("LOTTERY_DECLINED"))
    }
}
