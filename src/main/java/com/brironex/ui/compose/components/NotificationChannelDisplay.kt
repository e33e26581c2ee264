/*
 * Holds one channel row's state: a medium id, a type, an on/off value, an enabled flag that
 * defaults to true, and a toggle callback.
 */
package com.brironex.ui.compose.components

data class NotificationChannelDisplay(
    val mediumId: Int,
    val type: NotificationChannelType,
    val isOn: Boolean,
    val isEnabled: Boolean = true,
    val onToggle: (Boolean) -> Unit,
)
