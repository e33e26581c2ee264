/*
 * Gets the device position from the network location provider, after checking coarse location
 * permission. A cached fix goes to the callback first, and the callback may end the request there.
 * Otherwise, if the provider is enabled, one update is requested on the main looper and the
 * success callback follows. isGettingLocation is true only from that request until its update
 * arrives.
 */
package com.brironex.BriroNex.manager.locations

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.Status

/** Asks the platform location service for one network fix; a last known fix is offered first. */
class DeviceLocationGetter(private val context: Context, private val callback: DeviceLocationCallback) {
    interface DeviceLocationCallback {
        fun onDeviceLocationSuccess(location: android.location.Location)
        /** Returns true to go on and ask for a fresh fix. */
        fun onDeviceLastLocation(lastLocation: android.location.Location): Boolean
        fun onDeviceLocationFailure(status: Status?)
        fun onDeviceLocationPermissionDenied()
    }

    var isGettingLocation = false
        private set

    /**
     * Permission is checked at the start of get, which is why the missing-permission lint warning
     * is suppressed.
     */
    @SuppressLint("MissingPermission")
    fun get() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onDeviceLocationPermissionDenied()
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = LocationManager.NETWORK_PROVIDER
        // A false return ends get here, so no fresh fix is requested and isGettingLocation is left
        // untouched.
        manager.getLastKnownLocation(provider)?.let { if (!callback.onDeviceLastLocation(it)) return }
        if (!manager.isProviderEnabled(provider)) {
            callback.onDeviceLocationFailure(null)
            return
        }
        isGettingLocation = true
        manager.requestSingleUpdate(provider, LocationListener {
            isGettingLocation = false
            callback.onDeviceLocationSuccess(it)
        }, Looper.getMainLooper())
    }
}
