package com.brironex.BriroNex.helpers

import android.content.Intent
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableInAppMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** On opening the app, the newest app-open in-app message for the current city (or for every city) is shown. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageTest : StubServerTest() {
    @Test
    fun appOpenShowsTheNewestMessageForTheCity() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.chooseCity(1)
        val inApp = IterableApi.getInstance().inAppManager
        fun message(id: String, payload: String, time: Long) = IterableInAppMessage(id, 1, JSONObject(payload), Date(time)).also { inApp.messages += it }
        message("old", """{"trigger":"app_open"}""", 1)
        message("london", """{"trigger":"app_open","location":"LDN"}""", 3)
        message("other", """{"trigger":"purchase"}""", 4)
        message("new-york", """{"trigger":"app_open","location":"nyc"}""", 2)
        Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        waitFor { inApp.shownMessages.isNotEmpty() }
        // The launcher looks again once its splash is gone; the first look already picks the message.
        assertEquals("new-york", inApp.shownMessages.first().messageId)
        inApp.messages.clear()
        inApp.shownMessages.clear()
    }
}
