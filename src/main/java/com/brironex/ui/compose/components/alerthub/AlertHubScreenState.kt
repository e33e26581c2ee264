/*
 * Models the Alert Hub screen as exactly one of four states; only Populated carries data, with
 * defaults so it can be built from any subset of fields.
 */
package com.brironex.ui.compose.components.alerthub

sealed interface AlertHubScreenState {
    data object LoggedOut : AlertHubScreenState
    data object Loading : AlertHubScreenState
    data object Empty : AlertHubScreenState

    data class Populated(
        val selectedTab: AlertHubTab = AlertHubTab.ForYou,
        val forYouItems: List<AlertHubRowDisplay> = emptyList(),
        val discoverItems: List<AlertHubRowDisplay> = emptyList(),
        val discoverModuleShows: List<DiscoverShowDisplay> = emptyList(),
        val shouldShowDiscoverModule: Boolean = false,
        val shouldShowPushPrompt: Boolean = false,
        val isPushPromptToggleOn: Boolean = false,
        val showSettingsDialog: Boolean = false,
    ) : AlertHubScreenState {
        /**
         * Derived from forYouItems on each read, so it never goes stale.
         */
        val forYouHasContent: Boolean get() = forYouItems.isNotEmpty()
    }
}
