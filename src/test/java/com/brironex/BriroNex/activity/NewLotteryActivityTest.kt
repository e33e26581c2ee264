/*
 * Walks a signed-in user through a show's lottery entry: choose a quantity of 2, tick every
 * showtime, go past the contact step, and land on the confirmation and then the share page. The
 * confirmation is only on screen briefly, so a fragment lifecycle callback records its texts when
 * it resumes. The test then checks that the recorded texts include the user's email and that the
 * stub received one batch entry covering both showtimes.
 */
package com.brironex.BriroNex.activity

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.dialogShowing
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.lottery.LotteryConfirmationFragment
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A signed-in user enters the lottery of a show for two tickets at both its showtimes; the stub stores the entries. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NewLotteryActivityTest : StubServerTest() {
    /**
     * Signs out after the test, so later tests don't inherit this sign-in.
     */
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun entersTheLotteryForTwoShowtimes() {
        // Runs the androidx.startup initializers before sign-in and the activity use them.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        NotificationsManager.getInstance().turnNotificationsOn()
        val app = RuntimeEnvironment.getApplication()
        // Opens the lottery flow through the same routing helper the app uses, for show 101.
        val activity = Robolectric.buildActivity(NewLotteryActivity::class.java, ShowRoutingUtils.getIntentForLottery(app, 101)).setup().get()
        // The confirmation gives way to the share page once its header has faded in: keep what it showed.
        var confirmation: List<String>? = null
        // Registered before any clicks so it is already listening when the confirmation fragment
        // resumes. The true argument also reports nested child fragments.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Copies the texts at resume time, while the fragment's view still exists.
                if (f is LotteryConfirmationFragment) confirmation = texts(f.requireView())
            }
        }, true)

        // Picks a quantity of two in the dialog that shows the quantity selector.
        AppHarness.click(dialogShowing(R.id.quantity_selector_view), "2")
        val showtimes = dialogShowing(R.id.showtimes_list).findViewById<ViewGroup>(R.id.showtimes_list)
        // Clicks every showtime row. Show 101 has two, and their ids appear in the batch request
        // checked below.
        for (i in 0 until showtimes.childCount) showtimes.getChildAt(i).performClick()
        dialogShowing(R.id.showtimes_list).findViewById<View>(R.id.next_button).performClick()
        // The contact step's action button submits the entry.
        dialogShowing(R.id.contact_view).findViewById<View>(R.id.action_button).performClick()

        // Polls until the callback has fired, since the entry is submitted asynchronously.
        waitFor { confirmation != null }
        // The recorded texts double as the failure message, so a miss shows what the confirmation
        // actually displayed.
        assertTrue(confirmation.toString(), confirmation!!.contains("ada@example.test"))
        // Both checks run against the same request log: the batch POST and the id list
        // [1001,1002], one id for each showtime clicked.
        assertTrue(requests().contains("POST /api/v2/customers/me/lotteryEntries/batch") && requests().contains("[1001,1002]"))
        // By this point the share page is showing, so the screenshot targets the dialog that holds
        // its share button.
        AppHarness.screenshot(dialogShowing(R.id.share_facebook_button), "lottery-share")
    }
}
