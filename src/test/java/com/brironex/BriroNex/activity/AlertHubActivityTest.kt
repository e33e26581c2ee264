package com.brironex.BriroNex.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.data.NotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The alert hub, opened from its push, lists the city's alerts; an alert opens its show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AlertHubActivityTest : StubServerTest() {
    @Test
    fun alertOpensItsShow() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        AppHarness.chooseCity(1)
        // A customer with no orders: an alert for a show one has bought is left out.
        AppHarness.signIn("ben@example.test", "secret456")
        val push = Intent(app, NotificationActivity::class.java)
            .putExtra("notification_message", NotificationMessage(bundleOf("type" to "alert-hub")))
        val controller = Robolectric.buildActivity(NotificationActivity::class.java, push)
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.setup()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val hub = Robolectric.buildActivity(AlertHubActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = hub.window.decorView
        // Not bookmarked or viewed, the show's alert is under Discover (a tab takes taps once the feed is in).
        // Compose lays the feed out when the window draws, as a device does each frame.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            root.draw(frame)
            runCatching { AppHarness.clickCompose(root, hub.getString(R.string.alert_hub_tab_discover)) }
            texts(root).any { "Paper Moons just dropped to \$59." in it }
        }
        AppHarness.screenshot(hub, "alert-hub")
        AppHarness.clickCompose(root, texts(root).first { "Paper Moons just dropped to \$59." in it })
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            shadowOf(app).peekNextStartedActivity() != null
        }
        val show = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, show.component!!.className)
        assertEquals(102, show.getIntExtra("showId", -1))
    }
}
