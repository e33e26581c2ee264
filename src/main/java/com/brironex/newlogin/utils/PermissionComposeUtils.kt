/*
 * Wraps the single-permission request contract in a remembered launcher whose callback passes the
 * grant result to onResult, then adds extensions that launch it for coarse location or, on Android
 * 13 and later, for notifications.
 */
package com.brironex.newlogin.utils

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

@Composable
fun rememberRequestPermission(
    onResult: (Boolean) -> Unit,
    ): ManagedActivityResultLauncher<String, Boolean> {
    val requestPermission = ActivityResultContracts.RequestPermission()
    return rememberLauncherForActivityResult(requestPermission) { onResult(it) }
}

fun ManagedActivityResultLauncher<String, Boolean>.requestLocationPermission(
) {
    this.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
}

fun ManagedActivityResultLauncher<String, Boolean>.requestNotificationPermission(
    onAlreadyGranted: () -> Unit,
) {
    // Below API 33 notifications need no runtime grant, so onAlreadyGranted runs instead and this
    // call never reaches onResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        onAlreadyGranted()
    }
}
