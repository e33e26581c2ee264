package com.brironex.BriroNex.helpers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.talsano.surveys.Talsano
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.activity.AlertHubActivity
import com.brironex.BriroNex.fragment.AlertHubFragment
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor

/** The survey seeded in the stub server opens on its screen; each answer reaches the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TalsanoSurveyTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppHarness.startServer()
            // An SDK started by an earlier test in this sandbox would still use that test's URL.
            Talsano::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }

    @Test
    fun surveyOpensOnItsScreenAndSendsEachAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric does not install the manifest's providers; the startup one starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        assertTrue(TalsanoSingleton.isInitialized())
        AppHarness.chooseCity(1)
        AppHarness.signIn("ben@example.test", "secret456")
        // The alert hub enters its survey screen once For You has rows; Compose lays the feed out when the window draws.
        val hub = Robolectric.buildActivity(AlertHubActivity::class.java, Intent(app, AlertHubActivity::class.java)).setup().get()
        // Ben saves Paper Moons from the hub (as its Discover row's bookmark does): its price-drop alert moves to For You.
        (hub.supportFragmentManager.fragments.single() as AlertHubFragment).toggleBookmark(102, true)
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            hub.window.decorView.draw(frame)
            shadowOf(app).peekNextStartedActivity() != null
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.talsano.surveys.SurveyActivity", intent.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val survey = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        click(survey.window.decorView, "3")
        click(survey.window.decorView, "Submit")
        click(survey.window.decorView, "Friends")
        click(survey.window.decorView, "Submit")
        find(survey.window.decorView, EditText::class.java)!!.setText("More matinees")
        click(survey.window.decorView, "Submit")
        waitFor { requests().contains("More matinees") }
        val sent = requests()
        assertTrue(sent.contains("""\"point_id\":1,\"answers\":[{\"question_answer_id\":3,\"answer\":\"3"""))
        assertTrue(sent.contains("""\"point_id\":2,\"answers\":[{\"question_answer_id\":22"""))
        assertTrue(survey.isFinishing)
    }
}
