/*
 * Follows an invite link end to end: a VIEW intent goes into NotificationActivity, which starts
 * MainTabsActivity, where a dialog offers the invite. Tapping Accept must both send a PATCH to the
 * stub server and start OrderConfirmationActivity for the invite's order. Robolectric only records
 * activities an app starts, so each hand-off is taken from the application's started-activity
 * queue and built here by hand.
 */
package com.brironex.BriroNex.fragment.orders

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.BriroNex.activity.OrderConfirmationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An invite link opens the orders tab with the invite's sheet; accepting it tells the server and opens the order. */
@RunWith(RobolectricTestRunner::class)
class AcceptOrderInviteTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun inviteLinkIsAccepted() {
        // Sets up the androidx startup provider by hand, so the initializers it registers run
        // before the activities start.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The page (and the orders tab) show progress that never ends without a browser: animations off, as on a test device.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        AppHarness.signIn()
        val app = RuntimeEnvironment.getApplication()
        val link = Robolectric.buildActivity(NotificationActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://go.ticketapp.example/inv31")))
        // Set before setup, so isTaskRoot() already returns false while the activity is being
        // created.
        shadowOf(link.get()).setIsTaskRoot(false)
        link.setup()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the queued intent, and buildActivity turns it into the
        // running tab screen.
        Robolectric.buildActivity(MainTabsActivity::class.java, shadowOf(app).nextStartedActivity).setup()

        val sheet = "Ada Byrne sent you 1 ticket for The Lantern Keeper."
        // getLatestDialog is null until a dialog shows; the safe call plus == true keeps polling
        // until then.
        waitFor { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains(sheet) } == true }
        AppHarness.clickCompose(ShadowDialog.getLatestDialog().window!!.decorView, "Accept")
        // peek only looks at the head of the queue, so this passes only once the next started
        // activity is the confirmation screen.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == OrderConfirmationActivity::class.java.name }
        // The -1 default makes a missing extra fail the check instead of reading as 0; the
        // expected id is the same order id as in the PATCH path below.
        assertEquals(9001, shadowOf(app).nextStartedActivity.getIntExtra("arg_order_id", -1))
        // The request is matched as a whole line: method, then a path carrying both the order id
        // and the invite id.
        assertTrue(requests().contains("PATCH /api/v2/orders/9001/invites/31"))
    }
}
