package com.brironex.ui.compose.components

/**
 * Data class representing a notification topic/category
 */
data class NotificationTopicViewDisplay(
    val title: String,
    val subtitle: String,
    val channels: List<NotificationChannelDisplay>,
    val badgeCount: Int? = null,
    val actionButton: ButtonDisplay? = null,
    val isExpandable: Boolean = true,
    val isExpanded: Boolean = false
)
