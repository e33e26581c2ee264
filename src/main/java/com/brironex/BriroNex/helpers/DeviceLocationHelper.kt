package com.brironex.BriroNex.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationManagerCompat
import com.brironex.BriroNex.R

/** Location permission and location services: asking for them and sending the user to settings. */
object DeviceLocationHelper {
    /** The request code the screens check in onRequestPermissionsResult. */
    const val LOCATION_PERMISSION_REQUEST_CODE = 160

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    @JvmStatic
    fun showRequestPermissionDialog(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /** Offers the location settings; [onCancel] runs when the user declines. */
    @JvmStatic
    fun showTurnOnLocationDialog(activity: Activity, onCancel: DialogInterface.OnClickListener) {
        showSettingsDialog(activity, R.string.permission_location_turn_on_dialog, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), onCancel)
    }

    /** Offers the app's settings to grant the permission; [onCancel] runs when the user declines. */
    @JvmStatic
    fun showNoPermissionsDialog(activity: Activity, onCancel: DialogInterface.OnClickListener) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        showSettingsDialog(activity, R.string.permission_location_settings_dialog, intent, onCancel)
    }

    private fun showSettingsDialog(activity: Activity, message: Int, settings: Intent, onCancel: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_location_disabled)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.startActivity(settings) }
            .setNegativeButton(android.R.string.cancel, onCancel)
            .show()
    }
}
