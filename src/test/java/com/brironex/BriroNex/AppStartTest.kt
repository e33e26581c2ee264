package com.brironex.BriroNex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness.chooseCity
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.LocationSwitcherActivity
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.OnboardingActivity
import com.brironex.BriroNex.manager.HeroesManager
import com.brironex.BriroNex.manager.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app from its launcher against the stub server. The README's start command runs [start]: it
 * prints the texts of the screen the launcher leads to and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest : StubServerTest() {
    private fun launch(): MainTabsActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        return Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    }

    /** A first start runs the onboarding pages, the city is picked from the list, and its shows appear. */
    @Test
    fun firstStartShowsOnboardingThenTheChosenCitysShows() {
        val app = RuntimeEnvironment.getApplication()
        // A fresh install: the preferences singleton outlives earlier tests in this JVM.
        PreferencesManager.getInstance().putBoolean("prefSawOnboarding", false)
        val main = launch()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val toOnboarding = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, toOnboarding.component!!.className)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, toOnboarding).setup().get()
        repeat(3) { onboarding.findViewById<View>(R.id.primary_button).performClick() }
        val secondary = onboarding.findViewById<Button>(R.id.secondary_button)
        waitFor { secondary.text == onboarding.getString(R.string.onboarding_location_secondary_button) }
        secondary.performClick()

        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val toSwitcher = shadowOf(app).nextStartedActivity
        val switcher = Robolectric.buildActivity(LocationSwitcherActivity::class.java, toSwitcher).setup().get()
        val list = switcher.findViewById<ListView>(R.id.location_list)
        waitFor { list.count == 2 }
        list.performItemClick(null, 1, 0)
        shadowOf(onboarding).receiveResult(toSwitcher, shadowOf(switcher).resultCode, shadowOf(switcher).resultIntent)
        waitFor { onboarding.isFinishing }
        shadowOf(main).receiveResult(toOnboarding, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
        waitFor { texts(main.window.decorView).contains("Harbour Lights") }
        assertFalse(texts(main.window.decorView).contains("The Lantern Keeper"))
    }

    /** The start command: a first start, or with -Dstart.city=<id> a later start in that city. */
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val city = System.getProperty("start.city")?.let { chooseCity(it.toInt()) }
        val main = launch()
        val heroes = HeroesManager.getInstance()
        // A later start waits until the All Shows tab lists the city's shows.
        waitFor {
            shadowOf(app).peekNextStartedActivity() != null || if (city == null) texts(main.window.decorView).size > 3
            else heroes.isHeroesLoadedForLocation && texts(main.window.decorView).let { shown -> heroes.locationHeroes.isEmpty() || heroes.locationHeroes.any { it.title in shown } }
        }
        val next = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val shown = next?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() } ?: main
        AppHarness.screenshot(shown, "start")
        println(texts(shown.window.decorView).joinToString("\n"))
    }
}
