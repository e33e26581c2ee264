package com.brironex.ui.compose.components.alerthub

/** The home nav bar: the current city and the alert hub bell. */
data class HomeAlertHubNavBarDisplay(
    val cityLabel: String,
    val bell: HomeAlertHubBellDisplay,
)
