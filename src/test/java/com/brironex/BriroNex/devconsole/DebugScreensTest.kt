/*
 * Builds each debug screen through its lifecycle and checks that each one shows some text, after
 * confirming that the dev console has no local API address override. The screen list mixes one
 * Intent made by the screen's own newIntent with plain class Intents for the other four. The loop
 * gets each class back from the Intent's component, so one builder serves them all.
 */
package com.brironex.BriroNex.devconsole

import android.app.Activity
import android.content.Intent
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.devconsole.debug.activity.AlertToggleViewTestActivity
import com.brironex.BriroNex.devconsole.debug.activity.ColorTokensExamplesActivity
import com.brironex.BriroNex.devconsole.debug.activity.KondoCountdownActivity
import com.brironex.BriroNex.devconsole.debug.activity.PriceRangeSliderDemoActivity
import com.brironex.BriroNex.devconsole.debug.activity.TypographyTokenExamplesActivity
import com.brironex.BriroNex.manager.DevConsoleManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app runs with the release console (no overrides); each debug screen opens and shows its content. */
@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    @Test
    fun releaseConsoleAndDebugScreens() {
        // Runs the androidx.startup initializers, as a real launch would, before the manager or
        // any screen is used.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The release console keeps no local API address override.
        assertFalse(DevConsoleManager.getInstance().isOverrideApiAddressLocal())
        // ColorTokensExamplesActivity goes through its own newIntent, while the other four get an
        // explicit Intent naming only their class.
        val screens = listOf(ColorTokensExamplesActivity.newIntent(app)) + listOf(TypographyTokenExamplesActivity::class.java,
            AlertToggleViewTestActivity::class.java, KondoCountdownActivity::class.java, PriceRangeSliderDemoActivity::class.java)
            .map { Intent(app, it) }
        for (intent in screens) {
            // Class.forName returns Class<*>, so narrowing it to an Activity class is an unchecked
            // cast.
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The class name is the failure message, so a screen that shows no text names itself.
            assertTrue(intent.component!!.className, texts(screen.window.decorView).isNotEmpty())
        }
    }
}
