/*
 * Signs in a customer with no stored answers, launches the main screen and takes the one queued
 * start of the questions screen. It answers the city and frequency questions through Compose, then
 * checks the stored frequency and the analytics traits after a flush. A second launch must not ask
 * again.
 */
package com.brironex.BriroNex.activity

import android.os.Looper
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.clickCompose
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.manager.PreferencesManager
import com.segment.analytics.Analytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A signed-in customer who never answered is asked the city and theatre-going questions once, at the launcher's start. */
@RunWith(RobolectricTestRunner::class)
class StandalonePreferenceQuestionsTest : StubServerTest() {
    @Test
    fun answersAreSentAsTraitsAndNotAskedAgain() {
        val app = RuntimeEnvironment.getApplication()
        // Drains every queued started intent and keeps only those for the questions screen.
        // Draining empties the queue, so each call sees only the starts since the call before it.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.className == StandalonePreferenceQuestionsActivity::class.java.name }.toList() }
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn("ben@example.test", "secret456")
        AppHarness.launchMain()
        // single() fails if the launch queued the questions screen zero times or more than once.
        val asked = started().single()
        val questions = Robolectric.buildActivity(StandalonePreferenceQuestionsActivity::class.java, asked).setup().get()
        val screen = questions.window.decorView
        // An answer is taken half a second after the tap: the clock runs on while waiting.
        val answer = { label: Int, next: () -> Boolean ->
            waitFor { questions.getString(label) in texts(screen) }
            clickCompose(screen, questions.getString(label))
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); next() }
        }
        // The first answer counts as done once the frequency question's "rarely" option is on
        // screen; the second counts as done once the screen finishes.
        answer(R.string.onboarding_city_survey_live_in_city) { questions.getString(R.string.onboarding_theatre_frequency_rarely) in texts(screen) }
        answer(R.string.onboarding_theatre_frequency_rarely) { questions.isFinishing }

        // Answering "rarely" is stored as the range "0-2" under this key.
        assertEquals("0-2", PreferencesManager.getInstance().getString(false, "theatre_attendance_frequency", null))
        // Flushing sends the queued analytics events to the stub now, so the traits can be found
        // in the request log.
        Analytics.with(app).flush()
        // \W+ lets any quotes or punctuation sit between the trait name and its value in the
        // logged body.
        waitFor { Regex("geosegment\\W+local").containsMatchIn(requests()) }
        AppHarness.launchMain()
        assertTrue(started().isEmpty())
        // Signing out at the end keeps later tests from starting as this customer.
        AppHarness.signOut()
    }
}
