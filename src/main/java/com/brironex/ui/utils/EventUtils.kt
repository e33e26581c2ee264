/*
 * Adds an order's show to the user's calendar through the system insert screen.
 * createCalendarEvent runs the insert at once when read and write calendar access are already
 * granted. Otherwise it parks the insert in the given PermissionsCallback and asks for both
 * permissions. The screen must then pass its permission result to that same callback, which runs
 * the parked insert only if every permission was granted.
 */
package com.brironex.ui.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brironex.data.Order

/** Adds an order's performance to the calendar once the calendar permission is granted. */
object EventUtils {
    /**
     * Links the permission request to its result; any other request code is ignored by the
     * callback.
     */
    private const val REQUEST_CALENDAR = 7301

    /** Holds the event waiting for the permission answer; the screen forwards its results here. */
    class PermissionsCallback {
        /**
         * Only one insert can wait at a time; a second request replaces the first.
         */
        internal var pending: (() -> Unit)? = null

        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
            if (requestCode != REQUEST_CALENDAR) return
            val action = pending
            // Cleared before the grant check, so a refused or cancelled request drops the insert
            // instead of leaving it for a later result.
            pending = null
            // An empty result array, as after a cancelled request, counts as not granted.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) action?.invoke()
        }

        /**
         * The permissions array is not needed; matching is done on the request code and the
         * results alone.
         */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            onRequestPermissionsResult(requestCode, grantResults)
    }

    /** isSecondPart takes the second performance of a two-part show. */
    @JvmStatic
    fun createCalendarEvent(activity: Activity, order: Order, callback: PermissionsCallback, isSecondPart: Boolean) {
        // Deferred as a lambda so the same insert can run now or later from the callback.
        val add = {
            val start = if (isSecondPart) order.partTwoShowDateTime else order.showDateTime
            val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, order.showName)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, order.showTheater?.name)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start?.timeInMillis)
            if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
        }
        val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Both permissions must already be held for the insert to run immediately.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            add()
        } else {
            // Set before the request so that the pending action is in place when the result
            // arrives.
            callback.pending = add
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALENDAR)
        }
    }
}
