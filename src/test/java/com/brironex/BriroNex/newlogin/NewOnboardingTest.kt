/*
 * Turns on the new-onboarding flag at the stub's feature endpoint and starts the launcher with
 * onboarding unseen, then follows it into NewOnboardingActivity. It logs in by email: it types the
 * address, presses the submit arrow, reads the six-digit code from the stub's outbox and types it
 * into the code sheet. It then taps one answer per onboarding step until the activity finishes,
 * and checks the result code and the stored frequency answer. Fields and buttons are Compose, so
 * they are reached through semantics nodes and their SetText and OnClick actions. With the
 * choreographer paused, every wait goes through withFrames so the clock moves on.
 */
package com.brironex.BriroNex.newlogin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.clickCompose
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.newlogin.NewOnboardingActivity
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** With the new-onboarding flag on, a first start logs in with the emailed code and answers the onboarding's questions. */
@RunWith(RobolectricTestRunner::class)
class NewOnboardingTest : StubServerTest() {
    @Test
    fun firstStartLogsInWithTheEmailedCodeAndAnswersTheOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is set on the stub before the launcher starts, so the launcher's first start
        // already finds it on.
        AppHarness.post("/__test/features", """{"key":"tt-app-enable-new-onboarding","value":true}""")
        PreferencesManager.getInstance().putBoolean("prefSawOnboarding", false)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The Facebook SDK's init provider is set up by hand, like the startup one.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val toOnboarding = shadowOf(app).nextStartedActivity
        assertEquals(NewOnboardingActivity::class.java.name, toOnboarding.component!!.className)
        // The log-in screen's glass effect asks for a frame on every frame: frames then come only as the clock runs on.
        ShadowChoreographer.setPaused(true)
        val onboarding = Robolectric.buildActivity(NewOnboardingActivity::class.java, toOnboarding).setup().get()
        val screen = onboarding.window.decorView
        // Each poll first advances the paused main looper by 50 ms, which delivers the frames due
        // in that time, and then checks the condition.
        val withFrames = { condition: () -> Boolean -> waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() } }

        // The email field is the node exposing a SetText action; the wait lasts until it is
        // composed.
        withFrames { AppHarness.textNode(screen, SemanticsActions.SetText) != null }
        // Invoking SetText puts the address into the field as typing would; the !! calls fail here
        // if the node or the action is missing.
        AppHarness.textNode(screen, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString("ada@example.test"))
        // The placeholder leaves the screen once the field holds text, which shows the address was
        // taken.
        withFrames { onboarding.getString(R.string.onboarding_email_placeholder) !in texts(screen) }
        // The arrow beside the email, named for screen readers only.
        fun SemanticsNode.described(text: String): SemanticsNode? =
            takeIf { config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true && SemanticsActions.OnClick in config }
                ?: children.firstNotNullOfOrNull { it.described(text) }
        // Climbs from the email field to the root of the semantics tree. It then searches the
        // whole tree depth-first for the first clickable node whose description contains the
        // submit string, and invokes its click action.
        generateSequence(AppHarness.textNode(screen, SemanticsActions.SetText)) { it.parent }.last()
            .described(onboarding.getString(R.string.onboarding_submit_email_button))!!.config[SemanticsActions.OnClick].action!!()

        // The outbox is fetched again on every call, so the polls below see new emails.
        val emails = { URL("${AppHarness.base}/__test/emails").readText() }
        withFrames { emails().contains("ada@example.test") }
        // The regex takes six digits from a loginToken field; last() picks the newest match when
        // the outbox holds more than one code.
        val code = Regex("\"loginToken\":\"(\\d{6})\"").findAll(emails()).last().groupValues[1]
        // The lookup runs again on each call, and it takes the last bottom-sheet dialog that is
        // still showing, which is the code sheet.
        val sheet = { ShadowDialog.getShownDialogs().last { it is BottomSheetDialog && it.isShowing }.window!!.decorView }
        withFrames { AppHarness.textNode(sheet(), SemanticsActions.SetText) != null }
        AppHarness.textNode(sheet(), SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
        // Login counts as done once the signed-in customer's email reads back as the one typed.
        withFrames { UserManager.getInstance().customer?.email == "ada@example.test" }

        // The customer allows the location when the step asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Each answer is tapped once: a survey takes the answer half a second after the last tap.
        val answers = listOf(R.string.onboarding_upcoming_order_continue, R.string.onboarding_location_permission_continue,
            R.string.onboarding_city_survey_live_in_city, R.string.onboarding_theatre_frequency_rarely, R.string.onboarding_notifications_no_thanks)
            .mapTo(mutableListOf()) { onboarding.getString(it) }
        // On each poll, the first visible text still in the list is removed and tapped, so each
        // answer is tapped at most once. Polling stops when the onboarding finishes.
        withFrames {
            texts(screen).firstOrNull { it in answers }?.let { answers.remove(it); clickCompose(screen, it) }
            onboarding.isFinishing
        }
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
        // The "rarely" answer is stored under this key as the string checked here.
        assertEquals("0-2", PreferencesManager.getInstance().getString(false, "theatre_attendance_frequency", null))
        // Frames are unpaused and the customer signed out, so later tests in the sandbox start
        // with a running choreographer and no session.
        ShadowChoreographer.setPaused(false)
        AppHarness.signOut()
    }
}
