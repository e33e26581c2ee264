/*
 * Starts the rush screen twice for show 101, with the customer signed in. The UNLOCK start shows a
 * sheet whose unlock-without-sharing button must finish the activity and post a rush grant. The
 * TICKET_SELECTION start shows a list whose third row must start checkout and post a hold. The
 * stub server's request log, read through requests(), proves each call, and both sheets are saved
 * as screenshots under fixed names.
 */
package com.brironex.BriroNex.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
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

/** The legacy rush: unlocking without sharing grants the rush; ticket selection then holds two seats for checkout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RushActivityTest : StubServerTest() {
    /**
     * Signing out after each test means a later test in the same run does not start with this
     * customer signed in.
     */
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun unlocksThenHoldsRushTickets() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val app = RuntimeEnvironment.getApplication()
        val unlock = Robolectric.buildActivity(RushActivity::class.java, RushActivity.newIntent(app, RushActivity.InitialAction.UNLOCK, 101)).setup().get()
        val sheet = AppHarness.dialogShowing(R.id.unlock_without_sharing_button)
        AppHarness.screenshot(sheet, "rush-legacy-unlock")
        sheet.findViewById<android.view.View>(R.id.unlock_without_sharing_button).performClick()
        // The unlock activity finishing is the signal that the click's work is done, so the
        // request log is checked only after it.
        waitFor { unlock.isFinishing }
        assertTrue(requests().contains("POST /api/v2/customers/me/rushGrants"))

        Robolectric.buildActivity(RushActivity::class.java, RushActivity.newIntent(app, RushActivity.InitialAction.TICKET_SELECTION, 101)).setup()
        val tickets = AppHarness.dialogShowing(R.id.showtimes_and_quantities_list)
        val list = tickets.findViewById<RecyclerView>(R.id.showtimes_and_quantities_list)
        // Adapter position 2 is the third row. findViewHolderForAdapterPosition returns null until
        // that row is laid out, so the test waits before clicking it.
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        AppHarness.screenshot(tickets, "rush-legacy-tickets")
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still reads the checkout intent.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(CheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(requests().contains("POST /api/v2/holds"))
    }
}
