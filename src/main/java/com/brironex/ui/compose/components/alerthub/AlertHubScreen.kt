/*
 * Renders the alert hub: a header over content picked by the screen state (logged out, loading,
 * empty, or a populated two-tab feed), with a push settings dialog drawn on top when the populated
 * state asks for it. In the populated case each tab keeps its own list state. Tapping the tab that
 * is already selected bumps a counter that an effect turns into a scroll to the top; any other tab
 * tap goes to the caller. Both tab lists feed TrackVisibleRows, which watches list layout and
 * reports feed rows at least half on screen. Two key sets shared by both tabs limit each key to
 * one viewed and one impression report while the populated content stays composed.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.helpers.AlertHubFeedBuilder
import com.brironex.ui.compose.theme.alertHubBackground

/**
 * Paddings for the push prompt and booster cards and for the top of both lists; rows themselves
 * get no padding here.
 */
private val PushPromptHorizontalPadding = 20.dp
private val ListTopPadding = 12.dp
private val BoosterTopPadding = 12.dp
private val BoosterHorizontalPadding = 20.dp

/**
 * Holds no state of its own and sends every event out through callbacks; the tracking and settings
 * dialog callbacks default to no-ops.
 */
@Composable
fun AlertHubScreen(
    state: AlertHubScreenState,
    onBackClick: () -> Unit,
    onTabSelected: (AlertHubTab) -> Unit,
    onItemClick: (String) -> Unit,
    onLogIn: () -> Unit,
    onBoosterClick: (Int) -> Unit,
    onBoosterBookmarkClick: (Int) -> Unit,
    onPushPromptToggle: (Boolean) -> Unit,
    onItemViewed: (String) -> Unit = {},
    onItemImpression: (String) -> Unit = {},
    onSettingsOpenSettings: () -> Unit = {},
    onSettingsCancel: () -> Unit = {},
    onSettingsDismiss: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The Box lets the settings dialog below draw over the Column; the background fills behind the
    // system bars because the inset padding is applied only to the Column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.alertHubBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AlertHubHeader(onBack = onBackClick)
            // LoggedOut, Loading and Empty are matched as single values, while Populated is
            // matched by type because it carries the feed data.
            when (state) {
                AlertHubScreenState.LoggedOut -> AlertHubLoggedOutState(
                    onLogInClick = onLogIn,
                )
                AlertHubScreenState.Loading -> AlertHubLoadingShimmer()
                AlertHubScreenState.Empty -> AlertHubEmptyState()
                is AlertHubScreenState.Populated -> PopulatedContent(
                    populated = state,
                    onTabSelected = onTabSelected,
                    onItemClick = onItemClick,
                    onBoosterClick = onBoosterClick,
                    onBoosterBookmarkClick = onBoosterBookmarkClick,
                    onPushPromptToggle = onPushPromptToggle,
                    onItemViewed = onItemViewed,
                    onItemImpression = onItemImpression,
                )
            }
        }
        // The dialog flag lives only on Populated, so the dialog can't appear in the other states.
        if (state is AlertHubScreenState.Populated && state.showSettingsDialog) {
            AlertHubPushSettingsDialog(
                onOpenSettings = onSettingsOpenSettings,
                onCancel = onSettingsCancel,
                onDismiss = onSettingsDismiss,
            )
        }
    }
}

/**
 * Owns the per-tab scroll state, the scroll-to-top counters and the dedupe sets, so all of them
 * reset when the state leaves Populated and this is removed from composition.
 */
@Composable
private fun PopulatedContent(
    populated: AlertHubScreenState.Populated,
    onTabSelected: (AlertHubTab) -> Unit,
    onItemClick: (String) -> Unit,
    onBoosterClick: (Int) -> Unit,
    onBoosterBookmarkClick: (Int) -> Unit,
    onPushPromptToggle: (Boolean) -> Unit,
    onItemViewed: (String) -> Unit,
    onItemImpression: (String) -> Unit,
) {
    // Separate states let each tab keep its scroll position across tab switches, since only one
    // LazyColumn uses a state at a time.
    val forYouListState = rememberLazyListState()
    val discoverListState = rememberLazyListState()
    // Incrementing scrolls the target tab's list back to the top when the
    // already-active tab is tapped again.
    val forYouScrollToTopTick = remember { mutableIntStateOf(0) }
    val discoverScrollToTopTick = remember { mutableIntStateOf(0) }

    // One viewed/impression report per row while this content stays composed.
    val viewedKeys = remember { mutableStateOf(HashSet<String>()) }
    // Both tabs share these sets, so a key already reported in one tab is not reported again in
    // the other. The wrapping state is never reassigned, so adding to a set does not trigger
    // recomposition.
    val impressionKeys = remember { mutableStateOf(HashSet<String>()) }

    // The effect restarts on each counter change; the > 0 check skips the first composition, where
    // the counter is 0. If the counter goes from 1 to 2 mid-animation, the running scroll is
    // cancelled and a new one starts.
    LaunchedEffect(forYouScrollToTopTick.intValue) {
        if (forYouScrollToTopTick.intValue > 0) forYouListState.animateScrollToItem(0)
    }
    LaunchedEffect(discoverScrollToTopTick.intValue) {
        if (discoverScrollToTopTick.intValue > 0) discoverListState.animateScrollToItem(0)
    }

    AlertHubTabSelector(
        tab = populated.selectedTab,
        onTabSelected = { tab ->
            if (tab == populated.selectedTab) {
                // Re-tapping the selected tab never reaches the caller; only the matching counter
                // changes.
                when (tab) {
                    AlertHubTab.ForYou -> forYouScrollToTopTick.intValue++
                    AlertHubTab.Discover -> discoverScrollToTopTick.intValue++
                }
            } else {
                // Only a change of tab is forwarded, so the caller decides the new selectedTab.
                onTabSelected(tab)
            }
        },
    )

    // The unselected tab's list leaves composition, but its LazyListState above keeps its
    // position.
    when (populated.selectedTab) {
        AlertHubTab.ForYou -> ForYouContent(
            populated = populated,
            listState = forYouListState,
            onItemClick = onItemClick,
            onBoosterClick = onBoosterClick,
            onBoosterBookmarkClick = onBoosterBookmarkClick,
            onPushPromptToggle = onPushPromptToggle,
            onItemViewed = { key -> reportViewed(key, viewedKeys.value, onItemViewed) },
            onItemImpression = { key -> reportViewed(key, impressionKeys.value, onItemImpression) },
        )
        AlertHubTab.Discover -> DiscoverContent(
            items = populated.discoverItems,
            listState = discoverListState,
            onItemClick = onItemClick,
            onItemViewed = { key -> reportViewed(key, viewedKeys.value, onItemViewed) },
            onItemImpression = { key -> reportViewed(key, impressionKeys.value, onItemImpression) },
        )
    }
}

/**
 * Shared by both tabs and both event kinds; the caller's set decides whether emit runs, so a key
 * already in the set is dropped silently.
 */
private fun reportViewed(key: String, seen: HashSet<String>, emit: (String) -> Unit) {
    // HashSet.add returns false when the key was already reported.
    if (seen.add(key)) emit(key)
}

@Composable
private fun ForYouContent(
    populated: AlertHubScreenState.Populated,
    listState: LazyListState,
    onItemClick: (String) -> Unit,
    onBoosterClick: (Int) -> Unit,
    onBoosterBookmarkClick: (Int) -> Unit,
    onPushPromptToggle: (Boolean) -> Unit,
    onItemViewed: (String) -> Unit,
    onItemImpression: (String) -> Unit,
) {
    // The prompt shows only when the For You feed has content, even if shouldShowPushPrompt is
    // true.
    val showPushPrompt = populated.shouldShowPushPrompt && populated.forYouHasContent
    val showDiscoverModule = populated.shouldShowDiscoverModule
    val items = populated.forYouItems

    // Truly-empty branch: no rows AND no prompt AND no booster.
    if (items.isEmpty() && !showDiscoverModule && !showPushPrompt) {
        AlertHubEmptyState()
        return
    }

    // Item order is fixed: optional push prompt, then feed rows, then the optional discover
    // booster.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(top = ListTopPadding),
    ) {
        if (showPushPrompt) {
            item(key = "alertHub.pushPrompt") {
                AlertHubPushPromptCard(
                    checked = populated.isPushPromptToggleOn,
                    onCheckedChange = onPushPromptToggle,
                    modifier = Modifier.padding(
                        start = PushPromptHorizontalPadding,
                        end = PushPromptHorizontalPadding,
                    ),
                )
            }
        }
        // Keys must be unique within the list; the same uniqueKey values are what TrackVisibleRows
        // later reads from the layout info.
        items(items, key = { it.uniqueKey }) { display ->
            AlertHubItemRow(
                display = display,
                onClick = onItemClick,
            )
        }
        if (showDiscoverModule) {
            item(key = "alertHub.discoverModule") {
                AlertHubDiscoverBooster(
                    displays = populated.discoverModuleShows,
                    onPosterClick = onBoosterClick,
                    onBookmarkClick = onBoosterBookmarkClick,
                    modifier = Modifier.padding(
                        start = BoosterHorizontalPadding,
                        top = BoosterTopPadding,
                        end = BoosterHorizontalPadding,
                    ),
                )
            }
        }
    }

    // Adds no layout; it only starts a collecting effect against the same list state.
    TrackVisibleRows(
        listState = listState,
        items = items,
        onItemViewed = onItemViewed,
        onItemImpression = onItemImpression,
    )
}

/**
 * Shows only feed rows, with no prompt or booster, and falls back to the empty state when there
 * are none.
 */
@Composable
private fun DiscoverContent(
    items: List<AlertHubRowDisplay>,
    listState: LazyListState,
    onItemClick: (String) -> Unit,
    onItemViewed: (String) -> Unit,
    onItemImpression: (String) -> Unit,
) {
    if (items.isEmpty()) {
        AlertHubEmptyState()
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(top = ListTopPadding),
    ) {
        items(items, key = { it.uniqueKey }) { display ->
            AlertHubItemRow(
                display = display,
                onClick = onItemClick,
            )
        }
    }

    TrackVisibleRows(
        listState = listState,
        items = items,
        onItemViewed = onItemViewed,
        onItemImpression = onItemImpression,
    )
}

/**
 * Emits display events for feed rows once they are at least half on screen,
 * centralized off the visible-item flow so each row's composition stays free
 * of side effects.
 * Keys are re-collected when the row list changes; the dedupe in
 * [reportViewed] prevents double events across that re-collection or
 * viewport-size changes.
 */
@Composable
private fun TrackVisibleRows(
    listState: LazyListState,
    items: List<AlertHubRowDisplay>,
    onItemViewed: (String) -> Unit,
    onItemImpression: (String) -> Unit,
) {
    // Keying on items restarts collection when a new list arrives. snapshotFlow emits again
    // whenever layoutInfo changes, for example on scroll or viewport resize, so the same row can
    // pass the check many times.
    LaunchedEffect(items) {
        snapshotFlow { listState.layoutInfo }.collect { layoutInfo ->
            val viewportStart = layoutInfo.viewportStartOffset
            val viewportEnd = layoutInfo.viewportEndOffset
            layoutInfo.visibleItemsInfo.forEach { item ->
                val key = item.key as? String ?: return@forEach
                // Only keys that AlertHubFeedBuilder recognizes as feed rows are reported;
                // anything else in the list is ignored here.
                val feedRow = AlertHubFeedBuilder.isPlatformKey(key) ||
                    AlertHubFeedBuilder.isIterableKey(key)
                if (!feedRow) return@forEach
                // Both callbacks fire together on each passing layout; the reportViewed sets
                // upstream collapse repeats into one event per key.
                if (isAtLeastHalfVisible(item.offset, item.size, viewportStart, viewportEnd)) {
                    onItemViewed(key)
                    onItemImpression(key)
                }
            }
        }
    }
}

/**
 * Measures how much of the item lies inside the viewport. For a viewport of 0..800 and size 100,
 * offset -30 gives visible 0..70, and 140 >= 100 is true; offset -60 gives 0..40, and 80 < 100 is
 * false. Exactly half counts.
 */
private fun isAtLeastHalfVisible(
    itemOffset: Int,
    itemSize: Int,
    viewportTop: Int,
    viewportBottom: Int,
): Boolean {
    // Without this check a zero-height item would pass, because 0 * 2 >= 0.
    if (itemSize <= 0) return false
    val visibleTop = maxOf(itemOffset, viewportTop)
    val visibleBottom = minOf(itemOffset + itemSize, viewportBottom)
    // Clamping to zero handles items wholly outside the viewport, where visibleBottom falls below
    // visibleTop.
    return (visibleBottom - visibleTop).coerceAtLeast(0) * 2 >= itemSize
}
