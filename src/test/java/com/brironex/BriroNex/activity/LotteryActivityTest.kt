/*
 * Covers the legacy lottery for show 101. The lottery screen's sheet lists showtimes with
 * quantities; tapping the row at adapter position 2 opens the lottery checkout, whose terms link
 * opens the show's terms and whose submit enters the lottery and opens the confirmation. A second
 * test opens the confirmation for an unknown entry and a checkout with no extras, and expects both
 * to close. As in the other flows, every next screen is built from the intent started by the click
 * before it.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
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

/** The legacy lottery: a showtime and quantity picked on the lottery sheet go to the lottery checkout, which shows the show's terms and enters them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LotteryActivityTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun entersTheLotteryThroughTheLotteryCheckout() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // Notifications are switched on before the flow starts, as in the HP lottery test.
        NotificationsManager.getInstance().turnNotificationsOn()
        // The show page this screen opens from has the show loaded.
        ShowsManager.getInstance().getShow(101, true)
        waitFor { ShowsManager.getInstance().getShow(101, false) != null }
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(LotteryActivity::class.java, LotteryActivity.newIntent(app, 101)).setup()

        // The showtime and quantity list sits in a sheet dialog, found by the list it contains.
        val sheet = AppHarness.dialogShowing(R.id.showtimes_and_quantities_list)
        val list = sheet.findViewById<RecyclerView>(R.id.showtimes_and_quantities_list)
        // The row at position 2 exists only once the list has been laid out and bound, so the test
        // waits for it before clicking.
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val checkout = Robolectric.buildActivity(LotteryCheckoutActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.screenshot(checkout, "lottery-legacy-checkout")
        checkout.findViewById<View>(R.id.text_terms_and_conditions).performClick()
        val terms = Robolectric.buildActivity(LotteryInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The terms screen loads its text after it opens, so the test waits for the terms body
        // before the screenshot.
        waitFor { "One entry per person." in texts(terms.window.decorView) }
        AppHarness.screenshot(terms, "lottery-legacy-terms")
        assertTrue(texts(terms.window.decorView).containsAll(listOf("Terms", "Please read.")))
        // The checkout is still alive behind the terms screen, so it can still be submitted.
        checkout.findViewById<View>(R.id.button_lottery_submit).performClick()
        // The entry is sent asynchronously, and the confirmation starts only after it succeeds.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val confirmation = Robolectric.buildActivity(LotteryConfirmationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        AppHarness.screenshot(confirmation, "lottery-legacy-confirmation")
        assertTrue(texts(confirmation.window.decorView).any { "ada@example.test" in it })
        // The trailing space after `lotteryEntries` means the path ends there, so the batch
        // endpoint used by the HP lottery would not match.
        assertTrue(requests().contains("POST /api/v2/customers/me/lotteryEntries "))
    }

    @Test
    fun screensOpenedWithoutTheirEntryClose() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // No entry 999 is known here: the confirmation opens the main tabs and closes itself.
        val confirmation = Intent(app, LotteryConfirmationActivity::class.java).putExtra("lotteryId", 999)
        // The confirmation closes itself during `setup`, so `isFinishing` is already true when it
        // is checked.
        assertTrue(Robolectric.buildActivity(LotteryConfirmationActivity::class.java, confirmation).setup().get().isFinishing)
        assertEquals(MainTabsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A checkout missing its extras closes before it has a presenter and is destroyed without a crash.
        Robolectric.buildActivity(LotteryCheckoutActivity::class.java, Intent(app, LotteryCheckoutActivity::class.java)).setup().destroy()
    }
}
