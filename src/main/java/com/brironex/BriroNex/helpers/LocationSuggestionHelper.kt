/*
 * Decides whether to offer the city the device is in, and shows that offer. It reads the one-shot
 * show_location_suggestion flag, maps the device's last location to an app city through
 * LocationsManager, and compares that city with the current one. Showing the dialog clears the
 * flag and records the suggested city id, so the dialog appears at most once until the flag is set
 * again.
 */
package com.brironex.BriroNex.helpers

import android.app.Activity
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.presenters.DialogFragmentPresenter
import com.brironex.ui.view.dialogs.LocationSuggestionDialog

/**
 * Offers the city the device is in when it is not the app's city, once for each city the
 * locations manager flags (show_location_suggestion / last_suggested_location_id).
 */
object LocationSuggestionHelper {
    @JvmStatic
    fun showLocationSuggestionIfNeeded(activity: Activity, presenter: DialogFragmentPresenter): Boolean {
        val preferences = PreferencesManager.getInstance()
        // These early exits leave the flag untouched, so a later call can still show the
        // suggestion.
        if (activity.isFinishing || presenter.context.supportFragmentManager.isStateSaved ||
            !preferences.getBoolean("show_location_suggestion", false)) return false
        val locationsManager = LocationsManager.getInstance()
        val deviceLocation = locationsManager.getAppLocationByDeviceLocation(locationsManager.getDeviceLastLocation()) ?: return false
        val appLocation = locationsManager.currentLocation
        if (deviceLocation.id == appLocation.id) return false
        // The flag is cleared before the dialog is shown, so even a dismissed suggestion is not
        // offered again.
        preferences.putBoolean("show_location_suggestion", false)
        preferences.putInt("last_suggested_location_id", deviceLocation.id)
        LocationSuggestionDialog(activity, deviceLocation, appLocation).show()
        return true
    }
}
