/*
 * Wraps the list of notification topics for the settings view as one value.
 */
package com.brironex.ui.compose.components

data class NotificationSettingsViewDisplay(
  val topics: List<NotificationTopicViewDisplay>,
)
