package com.brironex.BriroNex.manager.locations

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.Status

/**
 * Gets one position fix from the platform's location service. A last known fix the callback accepts
 * is delivered at once; otherwise one fresh fix is requested.
 */
class DeviceLocationGetter(private val context: Context, private val callback: DeviceLocationCallback) {
    var isGettingLocation = false
        private set

    @SuppressLint("MissingPermission")
    fun get() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            callback.onDeviceLocationPermissionDenied()
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = manager.getBestProvider(Criteria(), true)
        if (provider == null) {
            callback.onDeviceLocationFailure(null)
            return
        }
        val last = manager.getLastKnownLocation(provider)
        if (last != null && callback.onDeviceLastLocation(last)) {
            callback.onDeviceLocationSuccess(last)
            return
        }
        isGettingLocation = true
        manager.requestSingleUpdate(provider, { location ->
            isGettingLocation = false
            callback.onDeviceLocationSuccess(location)
        }, Looper.getMainLooper())
    }

    interface DeviceLocationCallback {
        fun onDeviceLocationSuccess(location: Location)
        /** Whether the last known fix is good enough to use. */
        fun onDeviceLastLocation(lastLocation: Location): Boolean
        fun onDeviceLocationFailure(status: Status?)
        fun onDeviceLocationPermissionDenied()
    }
}
