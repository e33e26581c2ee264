/*
 * Tests the lottery card's alert button on a signed-in customer's page for show 101.
 * lotteryAlertButton builds the page and waits for the title and then the button. settle moves the
 * main looper's clock until the button's progress and animation flags clear. Each test then checks
 * the button's state, the stub's request log or the started intent. The second test turns
 * notifications off first, so the click brings up a Compose bottom sheet whose turn-on action must
 * open the app's notification settings.
 */
package com.brironex.BriroNex.activity

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.ComposeBottomSheetFragment
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.ui.view.alert.AlertButtonBase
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
import java.time.Duration

/** A show's "notify me" alert on its page, and the prompt to turn notifications on that setting one can bring. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShowAlertsTest : StubServerTest() {
    /**
     * A getter, so each use reads the application of the running test and not one captured
     * earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The lottery card's alert button of a signed-in customer's show page. */
    private fun lotteryAlertButton(): AlertButtonBase {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 101)).setup().get()
        // The title filling in is taken as the sign that the show's details have arrived, before
        // the lottery card is searched.
        waitFor { page.findViewById<TextView>(R.id.product_details_title).text.isNotEmpty() }
        // The search goes through the lottery view first, so the button found is the alert button
        // inside the lottery card.
        val button = page.findViewById<android.view.View>(R.id.lottery_view).findViewById<AlertButtonBase>(R.id.rush_lottery_alert_button)
        waitFor { button.isShown }
        return button
    }

    private fun settle(button: AlertButtonBase) = waitFor {
        // Each check moves the paused main looper 300 ms ahead so that delayed work and animations
        // run. Without this the progress and animation flags would stay set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        !button.mIsProgressShown && !button.mIsAnimating
    }

    /** Set, the stub keeps the show's lottery alert; cancel, it is gone. */
    @Test
    fun setsAndCancelsAShowAlert() {
        val button = lotteryAlertButton()
        button.performClick()
        settle(button)
        assertEquals(true, button.isAlertSet)
        // The PUT line is matched loosely: 101 must appear somewhere before LOTTERY in the logged
        // request.
        assertTrue(Regex("PUT /api/v2/customers/me/alerts .*101.*LOTTERY").containsMatchIn(requests()))
        button.performClick()
        settle(button)
        assertEquals(false, button.isAlertSet)
        // Cancelling names the alert by show id and type in the path and not in a body.
        assertTrue(requests().contains("DELETE /api/v2/customers/me/alerts/101/LOTTERY"))
    }

    /** With notifications off, setting an alert asks to turn them on, which opens the app's notification settings. */
    @Test
    fun alertWithNotificationsOffAsksToTurnThemOn() {
        // Notifications are turned off before the page is built and before the click.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val button = lotteryAlertButton()
        button.performClick()
        // The sheet belongs to whatever activity is current, so it is looked up through
        // ActivityBase.
        val activity = ActivityBase.getCurrentActivity()!!
        waitFor { activity.supportFragmentManager.fragments.any { it is ComposeBottomSheetFragment && it.dialog?.isShowing == true } }
        val sheet = activity.supportFragmentManager.fragments.first { it is ComposeBottomSheetFragment } as ComposeBottomSheetFragment
        // The sheet's content is Compose, so the button is clicked by its label text inside the
        // dialog's window and not by a view id.
        AppHarness.clickCompose(sheet.dialog!!.window!!.decorView, app.getString(R.string.notifications_enable_turn_on))
        // nextStartedActivity takes the queued intent; its action must be the app notification
        // settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
