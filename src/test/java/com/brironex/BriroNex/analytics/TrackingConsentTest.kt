/*
 * Opens the consent screen, goes to More options and picks the personalisation-only action, then
 * checks the stored analytics and ad storage flags. It flushes analytics, finds the logged import
 * request that carries the consent-updated event, and reads that event's category preferences from
 * its context.
 */
package com.brironex.BriroNex.analytics

import android.content.Intent
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.TrackingConsentActivity
import com.brironex.BriroNex.manager.PreferencesManager
import com.segment.analytics.Analytics
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The consent screen keeps the choice, and the events sent after it carry that consent. */
@RunWith(RobolectricTestRunner::class)
class TrackingConsentTest : StubServerTest() {
    @Test
    fun personalisationOnlyIsStoredAndSentWithEvents() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(TrackingConsentActivity::class.java, Intent(app, TrackingConsentActivity::class.java)).setup().get()
        AppHarness.clickCompose(screen.window.decorView, "More options")
        AppHarness.clickCompose(screen.window.decorView, app.getString(com.brironex.BriroNex.R.string.tracking_personalization_category_action))
        // Personalisation only grants analytics storage and denies ad storage.
        assertEquals("GRANTED", PreferencesManager.getInstance().getString(false, "ANALYTICS_STORAGE", null))
        assertEquals("DENIED", PreferencesManager.getInstance().getString(false, "AD_STORAGE", null))

        Analytics.with(app).flush()
        waitFor { requests().contains("Segment Consent Preference Updated") }
        // requests() is parsed here as a JSON array of strings, each a method and path followed by
        // the body.
        val sent = JSONArray(requests()).let { all -> (0 until all.length()).map { all.getString(it) } }
            .first { it.startsWith("POST /v1/import") && it.contains("Segment Consent Preference Updated") }
        // The text after the path is a JSON object whose batch array holds the events.
        val batch = JSONObject(sent.substringAfter("/v1/import ")).getJSONArray("batch")
        // last() takes the latest matching event if the batch holds more than one.
        val event = (0 until batch.length()).map { batch.getJSONObject(it) }.last { it.optString("event") == "Segment Consent Preference Updated" }
        val consent = event.getJSONObject("context").getJSONObject("consent").getJSONObject("categoryPreferences")
        // In the sent preferences, the personalisation choice shows up as Marketing true and
        // Advertising false.
        assertTrue(consent.getBoolean("Marketing"))
        assertFalse(consent.getBoolean("Advertising"))
    }
}
