/*
 * Shows a stateless Material dialog saying notifications are off, passing each user choice to a
 * caller-supplied callback; the caller decides when it appears.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
fun AlertHubPushSettingsDialog(
    onOpenSettings: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back presses and outside taps call onDismiss, which is kept apart from onCancel so callers
    // can tell them apart; test tags let UI tests find each button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Notifications are off") },
        text = { Text("Your notifications are turned off. Open Settings to enable them.") },
        confirmButton = {
            TextButton(
                onClick = onOpenSettings,
                modifier = Modifier.testTag("alertHub.pushSettings.openSettings"),
            ) { Text("Open Settings") }
        },
        dismissButton = {
            TextButton(
                onClick = onCancel,
                modifier = Modifier.testTag("alertHub.pushSettings.cancel"),
            ) { Text("Cancel") }
        },
    )
}
