package com.brironex.BriroNex.activity

import android.content.Intent
import android.net.Uri
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A short link to a show, tapped while the app is open, is expanded by the server and opens the show's page. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppHarness.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }

    @Test
    fun shortLinkOpensTheShowPage() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(NotificationActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://go.ticketapp.example/abc")))
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.setup()
        waitFor { controller.get().isFinishing }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(101, started.getIntExtra("showId", -1))
        assertTrue(requests().contains("/v3/expand"))
    }
}
