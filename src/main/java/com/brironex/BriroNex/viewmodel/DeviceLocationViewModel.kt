/*
 * Turns device location results and permission answers into one-off screen events. It listens to
 * the shared LocationsManager from construction until it is cleared. A permission grant triggers a
 * location refresh, and that refresh's outcome returns through the listener as a new event.
 */
package com.brironex.BriroNex.viewmodel

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.brironex.BriroNex.helpers.DeviceLocationHelper
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener

/**
 * Finds the city from the device's location once the permission is granted, or tells the screen
 * what is in the way (permission, location services).
 */
class DeviceLocationViewModel(application: Application) : AndroidViewModel(application) {
    private val locationsManager = LocationsManager.getInstance()

    sealed class Event {
        object OnGetDeviceLocation : Event()
        object OnLocationPermissionDenied : Event()
        object ShowTurnOnLocationDialog : Event()
        object ShowNoPermissionsDialog : Event()
    }

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    /**
     * Results may come from any thread, so events are sent with postValue.
     */
    private val locationsListener = object : SimpleLocationsListener() {
        override fun onDeviceLocationUpdateSuccess(newLocation: android.location.Location) {
            // When the manager can't pick a city from the fix, the screen is shown the
            // no-permissions dialog.
            if (locationsManager.selectCurrentLocationByDeviceLocation(newLocation)) {
                _event.postValue(Event.OnGetDeviceLocation)
            } else {
                _event.postValue(Event.ShowNoPermissionsDialog)
            }
        }

        override fun onDeviceLocationUpdateFail() {
            // A failed update with the coarse permission granted means location services are off.
            // Without the permission, it is reported as denied.
            val granted = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            _event.postValue(if (granted) Event.ShowTurnOnLocationDialog else Event.OnLocationPermissionDenied)
        }
    }

    init {
        locationsManager.addListener(locationsListener)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Results for other permission requests are ignored.
        if (requestCode != DeviceLocationHelper.LOCATION_PERMISSION_REQUEST_CODE) return
        when {
            // An empty result array counts as not granted, since firstOrNull is null.
            grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED -> _event.postValue(Event.ShowNoPermissionsDialog)
            // Location services are checked before refreshing, because a refresh with them off
            // can't succeed.
            DeviceLocationHelper.isLocationEnabled(getApplication()) -> locationsManager.refreshDeviceLocation()
            else -> _event.postValue(Event.ShowTurnOnLocationDialog)
        }
    }

    /** A city picked by hand; 0 or less means none was picked. */
    fun onLocationSelected(locationId: Int) {
        if (locationId > 0) locationsManager.changeLocation(locationId)
    }

    override fun onCleared() {
        // Removing the listener here keeps the singleton manager from holding on to this view
        // model after it is cleared.
        locationsManager.removeListener(locationsListener)
    }
}
