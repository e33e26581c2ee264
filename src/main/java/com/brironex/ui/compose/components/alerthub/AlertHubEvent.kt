/*
 * Defines the closed set of actions that the alert hub UI can ask its host to perform. Because the
 * interface is sealed, a when over it can be exhaustive, and only the four data classes carry
 * parameters.
 */
package com.brironex.ui.compose.components.alerthub

public sealed interface AlertHubEvent {
    public data object OpenMail: AlertHubEvent
    public data object PresentLogin: AlertHubEvent
    public data object RequestPushPermission: AlertHubEvent
    public data class OpenWebLink(val url: String): AlertHubEvent
    public data object OpenNotificationSettings: AlertHubEvent
    public data class NavigateToShow(val showId: Int): AlertHubEvent
    public data object NavigateToPastOrders: AlertHubEvent
    public data object NavigateToCurrentOrders: AlertHubEvent
    public data class NavigateToCollection(val collectionId: String): AlertHubEvent
    public data class ToggleBookmark(val showId: Int, val add: Boolean): AlertHubEvent
}
