/*
 * Describes the home bell's unread state; pulsing defaults on, encouragement dot and pill off.
 */
package com.brironex.ui.compose.components.alerthub

data class HomeAlertHubBellDisplay(
    val showUnreadDot: Boolean,
    val unreadStateDescription: String,
    val pulseUnreadDot: Boolean = true,
    val showEncouragementDot: Boolean = false,
    val showNewPill: Boolean = false,
)
