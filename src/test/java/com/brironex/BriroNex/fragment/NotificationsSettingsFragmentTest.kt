/*
 * Drives the notification settings from a push to a saved change. A settings push goes to
 * NotificationActivity, and the Intent that activity starts is used to launch the main screen.
 * There the test taps a topic, then the first Email control, and waits for the stub to log the
 * PATCH. It then opens Rush, makes the stub service answer 503, and waits for the maintenance
 * dialog. The stub is reset in a finally block so later tests are not left with a failing service.
 * Compose only updates as the main looper idles, so each wait advances it 300 ms per try.
 */
package com.brironex.BriroNex.fragment

import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.data.NotificationMessage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The notification settings, opened from their push, switch a topic's email off on the stub. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationsSettingsFragmentTest : StubServerTest() {
    @Test
    fun switchesATopicsEmailOff() {
        // The androidx.startup initializers must run before any activity here is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The PATCH goes to the signed-in customer's path, so sign-in comes before the push.
        AppHarness.signIn()
        val push = Intent(app, NotificationActivity::class.java)
            .putExtra("notification_message", NotificationMessage(bundleOf("type" to "notification-settings")))
        val controller = Robolectric.buildActivity(NotificationActivity::class.java, push)
        // Not being the task root matches a push delivered while the app is already open.
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.setup()
        // Peeking leaves the started Intent in place for the next line to take.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val main = AppHarness.launchMain(shadowOf(app).nextStartedActivity)
        val root = main.window.decorView
        waitFor { texts(root).contains("News and offers") }
        AppHarness.screenshot(main, "notification-settings")
        AppHarness.clickCompose(root, "News and offers")
        // The topic opens on its channels; the first Email is its own.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // runCatching turns a missing Email node into another try rather than a failure, since
            // the channels may not be composed yet.
            runCatching { AppHarness.clickCompose(root, "Email") }.isSuccess
        }
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // The wait succeeds only once the request log holds that medium's PATCH with false
            // after the path.
            Regex("PATCH /api/v2/customers/me/marketingTopicMediums/11 .*false").containsMatchIn(requests())
        }

        // Rush alerts that can't be loaded show the error.
        AppHarness.clickCompose(root, "Rush")
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            texts(root).contains("Manage Rush")
        }
        // From here the stub service answers with status 503 until it is reset.
        AppHarness.post("/__test/service", """{"status":503}""")
        try {
            AppHarness.clickCompose(root, "Manage Rush")
            // A missing dialog makes the expression null, which is not equal to true, so the wait
            // tries again.
            waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && "The service is down for maintenance" in texts(it.window!!.decorView) } == true }
        } finally {
            // Posting an empty object resets the stub's service setting even when the wait above
            // fails.
            AppHarness.post("/__test/service", "{}")
        }
    }
}
