package com.brironex.BriroNex.helpers

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import java.io.File
import java.net.ServerSocket
import java.net.URL

/** The survey seeded in the stub server opens on its screen; each answer reaches the server. */
@RunWith(RobolectricTestRunner::class)
class TalsanoSurveyTest {
    companion object {
        private lateinit var server: Process
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            base = "http://127.0.0.1:$port"
            server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "$port")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            waitFor(idle = false) { runCatching { requests() }.isSuccess }
            System.setProperty("talsano.api.url", base)
            // An SDK started by an earlier test in this sandbox would still use that test's URL.
            Talsano::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("talsano.api.url")
            server.destroy()
        }

        fun requests() = URL("$base/__test/requests").readText()

        fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (!condition()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                if (idle) shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
        }
    }

    @Test
    fun surveyOpensOnItsScreenAndSendsEachAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric does not install the manifest's providers; the startup one starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        assertTrue(TalsanoSingleton.isInitialized())
        Talsano.enterScreen(TalsanoScreenNames.prefixed("AlertHubActivity"))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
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

    private fun click(root: View, text: String) {
        var view: View? = find(root, text) ?: error("no view with text $text")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) && view.isShown -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
