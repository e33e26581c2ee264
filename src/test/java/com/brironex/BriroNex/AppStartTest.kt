package com.brironex.BriroNex

import android.app.Activity
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app from its launcher against the stub server; the README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppHarness.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }

    @Test
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        println("STARTED " + next.component)
        @Suppress("UNCHECKED_CAST")
        val shown = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        AppHarness.screenshot(shown, System.getProperty("start.name", "start"))
        println(texts(shown.window.decorView).joinToString("\n"))
        println("MAIN " + texts(main.window.decorView).joinToString(" | "))
    }
}
