/*
 * Checks that the show details page puts up the right full-screen error dialog for three failures,
 * in turn: the stub service answering with status 503, the stub service demanding a newer Android
 * app, and no network at all. The stub's service settings are changed by posting to its test
 * endpoint before each case. A fresh show page is built for every case, and the test waits until a
 * showing dialog contains the expected text.
 */
package com.brironex.BriroNex.activity

import android.net.ConnectivityManager
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.utils.ShowRoutingUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A server outage, a server asking for a newer app, and no connection each show their full-screen error. */
@RunWith(RobolectricTestRunner::class)
class ErrorScreensTest : StubServerTest() {
    @Test
    fun outageOldVersionAndOfflineShowTheirScreens() {
        // The androidx startup initializers run before any activity is built, as they would on a
        // real app launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        AppHarness.chooseCity(1)
        // Builds a new details activity for show 101 on each call, so every case is checked
        // against a freshly loaded page and not one left from the case before.
        fun showPageShows(text: String) {
            Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 101)).setup()
            // The error screens are dialogs, so the test waits until any dialog that is showing
            // has the expected text in its window.
            waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains(text) } }
        }
        AppHarness.post("/__test/service", """{"status":503}""")
        showPageShows("Something went wrong")
        // The minimum version posted here is one the test expects the app to fall below, which
        // brings up "Update required".
        AppHarness.post("/__test/service", """{"minAndroidVersion":"999.0"}""")
        showPageShows("Update required")
        // The empty settings are posted before the offline case, so the earlier version rule does
        // not decide which screen appears.
        AppHarness.post("/__test/service", "{}")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network and the API URL pointed away from the stub, the page is expected
        // to show the offline screen.
        System.setProperty("api_server_url", "http://127.0.0.1:1")
        showPageShows("No internet connection")
        // The system property lasts for the whole JVM, so it is pointed back at the stub for the
        // tests that run after this one.
        System.setProperty("api_server_url", AppHarness.base)
    }
}
