/*
 * Builds the in-app browser on an FAQ URL and checks that the loaded URL has inApp=true added. It
 * then asks the browser's web view whether a show link must be handled outside it, and checks that
 * this started NotificationActivity with show 101 and finished the browser. The class does not
 * extend StubServerTest, so no stub requests are checked here.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.R
import com.brironex.data.NotificationMessage
import com.brironex.ui.view.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A link opens in the in-app browser; a tapped link to a show leaves it for the app's router. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun linkLoadsInTheBrowserAndShowLinksGoToTheApp() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val browser = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra("arg_url", "https://www.ticketapp.example/faq")).setup().get()
        val page = browser.findViewById<WebView>(R.id.web_view)
        // The browser adds the inApp=true query to the URL it was given before loading it.
        assertEquals("https://www.ticketapp.example/faq?inApp=true", shadowOf(page).lastLoadedUrl)

        // Called directly instead of through a click on the page; true means the link leaves the
        // web view.
        assertTrue(page.shouldHandleLinkOutsideOfWebView("https://www.brironex.com/shows/101?type=show&showId=101"))
        val routed = shadowOf(app).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, routed.component!!.className)
        // Show 101 appears in both the path and the query of the link, and the routed message
        // carries it as a Long.
        assertEquals(101L, (routed.getSerializableExtra("notification_message") as NotificationMessage).showId)
        assertTrue(browser.isFinishing)
    }
}
