/*
 * Runs a first start through the onboarding with location allowed, then moves the simulated device
 * from New York to London and expects the launcher to offer London, switch to it and store its
 * coordinates. The launcher and the onboarding are separate Robolectric controllers, so their
 * lifecycles are walked by hand. The launcher is stopped while the onboarding runs, gets the
 * onboarding's result delivered to it, and is then restarted. Fixes come from the shadow
 * LocationManager, and advancing the main looper's clock spaces them apart.
 */
package com.brironex.BriroNex.helpers

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.OnboardingActivity
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Onboarding's "use my location" starts the device fixes; a later fix in another city makes the launcher
 * offer that city. Its own class: the locations manager keeps the first test application of a JVM as its context.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LocationSuggestionTest : StubServerTest() {
    /**
     * Each fix comes from the network provider, the one enabled below, and is stamped with the
     * current time at the moment it is built.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.NETWORK_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    @Test
    fun aFixInAnotherCityOffersThatCity() {
        val app = RuntimeEnvironment.getApplication()
        // With the flag cleared, the launcher's start goes to onboarding, which the next wait
        // catches as a started activity.
        PreferencesManager.getInstance().putBoolean("prefSawOnboarding", false)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val launcher = Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The onboarding covers the launcher.
        launcher.pause().saveInstanceState(Bundle()).stop()
        // The intent is kept, because the onboarding's result has to be returned to the launcher
        // against this same intent.
        val toOnboarding = shadowOf(app).nextStartedActivity
        val onboardingController = Robolectric.buildActivity(OnboardingActivity::class.java, toOnboarding).setup()
        val onboarding = onboardingController.get()
        // The same primary button moves through each page; three taps reach the page whose label
        // the next wait checks.
        repeat(3) { onboarding.findViewById<View>(R.id.primary_button).performClick() }
        val useMyLocation = onboarding.findViewById<Button>(R.id.primary_button)
        // The label is polled because the page change is not checked as instant.
        waitFor { useMyLocation.text == onboarding.getString(R.string.onboarding_location_primary_button) }
        // Both stub cities are loaded before the click, so the fixes below have cities to be
        // matched against.
        waitFor { LocationsManager.getInstance().locations.size == 2 }
        useMyLocation.performClick()

        // The customer allows the location; the device is in New York.
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        // With location on and the network provider enabled, requests on that provider receive the
        // simulated fixes.
        device.setLocationEnabled(true)
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // lastRequestedPermission holds the request code and permissions the click asked for.
        // Granting exactly those, then replaying the callback with a zero-filled array
        // (PERMISSION_GRANTED is 0), answers as the system dialog would.
        val request = shadowOf(onboarding).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // This first fix has to resolve to a city before onboarding finishes.
        device.simulateLocation(fix(40.758, -73.985))
        // The onboarding finishes only after it has handled that fix.
        waitFor { onboarding.isFinishing }
        // The onboarding is taken down first, so only the launcher is active when it gets the
        // result.
        onboardingController.pause().stop().destroy()
        // Robolectric does not pass results between separate controllers, so the onboarding's
        // result code and data are handed to the launcher as the answer to the intent that started
        // it.
        shadowOf(launcher.get()).receiveResult(toOnboarding, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
        // Brings the stopped launcher back through restart and resume, as on return from
        // onboarding.
        launcher.restart().resume()
        // City 1 is the city the New York fix resolved to.
        assertEquals(1, LocationsManager.getInstance().currentLocation.id)

        // The next fix, twenty minutes on, finds the device in London.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
        // These coordinates fall in the second stub city, not the current one, so the launcher has
        // another city to offer.
        device.simulateLocation(fix(51.512, -0.131))
        // Waits for the dialog holding the switch button; the screenshot and the click below both
        // act on it.
        val dialog = AppHarness.dialogShowing(R.id.switch_location_button)
        AppHarness.screenshot(dialog, "location-suggestion")
        // The button text is built from the same string resource with the city name filled in, so
        // this matches whatever the resource's wording is.
        AppHarness.click(dialog, onboarding.getString(R.string.location_suggestion_view_location, "London"))
        // The wait needs both the manager's current id and a show from the new city on screen, so
        // the switch has to reach the launcher's content, not only the manager.
        waitFor { LocationsManager.getInstance().currentLocation.id == 2 && texts(launcher.get().window.decorView).contains("Harbour Lights") }
        // The next start reads the city back with its coordinates.
        assertEquals(51.512, LocationStorageHelper.loadLocationFromPreferences(PreferencesManager.getInstance().sharedPreferences).latitude, 1e-9)
    }
}
