/*
 * Renders a paged search result list in Compose: UnifiedSearchList puts a count header, one row
 * per entry of display.items and an optional loading footer into a LazyColumn.
 * SearchListScrollEffects watches the same LazyListState to report each scroll start and to
 * request the next page as the user nears the end. SearchResultRow sends each result to EventRow
 * or CollectionRow, which share ResultPoster for the thumbnail. The list state is created once in
 * UnifiedSearchList and shared by the effects and by event rows, which hand it to trackImpression.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.brironex.BriroNex.R
import com.brironex.ui.compose.customModifiers.trackImpression

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Shared LazyColumn layout for search results: a count header, one row per result
 * and a loading footer while more results are pending.
 */
@Composable
fun UnifiedSearchList(
    display: UnifiedSearchListDisplay,
    isLoadingMore: Boolean,
    onItemClick: (Int) -> Unit,
    onLoadMore: () -> Unit,
    onScrollStarted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so scroll position survives recompositions when new pages arrive; this single
    // instance feeds both the scroll effects and impression tracking.
    val lazyListState = rememberLazyListState()

    SearchListScrollEffects(
        lazyListState = lazyListState,
        results = display.items,
        hasMoreResults = display.hasMoreResults,
        onLoadMore = onLoadMore,
        onScrollStarted = onScrollStarted,
    )

    LazyColumn(
        modifier = modifier,
        state = lazyListState,
        contentPadding = PaddingValues(bottom = 18.dp),
    ) {
        // The header always occupies LazyColumn index 0, even when ResultsHeader draws nothing, so
        // result i sits at list index i + 1.
        item(key = "results-header") {
            ResultsHeader(count = display.totalCount)
        }

        // LazyColumn rejects duplicate keys, so uniqueKey must differ across all items; the click
        // callback passes the index within display.items, not the LazyColumn index.
        itemsIndexed(
            items = display.items,
            key = { _, item -> item.uniqueKey },
        ) { index, item ->
            SearchResultRow(
                display = item,
                lazyListState = lazyListState,
                onClick = { onItemClick(index) },
            )
        }

        // The footer stays while a load is in flight or more pages remain, so the spinner is
        // already in place before the next page arrives.
        if (isLoadingMore || display.hasMoreResults) {
            item(key = "loading-footer") {
                LoadingFooter()
            }
        }
    }
}

@Composable
fun SearchListScrollEffects(
    lazyListState: LazyListState,
    results: List<SearchResultDisplay>,
    hasMoreResults: Boolean,
    onLoadMore: () -> Unit,
    onScrollStarted: () -> Unit,
) {
    // Keyed on the state object, so one collector runs for the list's lifetime;
    // distinctUntilChanged turns the scrolling flag into transitions, so onScrollStarted fires
    // once per scroll start rather than on every frame.
    LaunchedEffect(lazyListState) {
        snapshotFlow { lazyListState.isScrollInProgress }
            .distinctUntilChanged()
            .collect { isScrolling ->
                if (isScrolling) {
                    onScrollStarted()
                }
            }
    }

    // Asks for more results once the last visible item is within four of the end.
    val shouldLoadMore by remember(results.size, hasMoreResults) {
        // Keyed on results.size and hasMoreResults so a new page or end-of-data rebuilds the
        // derived state; between rebuilds it recomputes only when the visible layout changes.
        derivedStateOf {
            // With no further pages, or nothing loaded yet, paging is never requested.
            if (!hasMoreResults || results.isEmpty()) return@derivedStateOf false
            // Falls back to -1 when no item is laid out, which keeps the check false for any list
            // of five or more results.
            val lastVisibleIndex = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // Compares a LazyColumn index, header included: with 20 results the threshold is 16,
            // which is the 16th result (result index 15), so showing that row or anything below
            // it, footer included, triggers a load.
            lastVisibleIndex >= results.size - 4
        }
    }

    // The effect restarts only when the boolean changes, so onLoadMore runs once per false-to-true
    // change, not on every recomposition.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            onLoadMore()
        }
    }
}

@Composable
fun SearchResultRow(
    display: SearchResultDisplay,
    lazyListState: LazyListState,
    onClick: () -> Unit,
) {
    // Shared by both row kinds to give full width and 18dp spacing below each result.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 18.dp)

    // Only event rows receive the list state, because only they report impressions.
    when (display) {
        is SearchResultDisplay.EventDisplay -> EventRow(
            display = display,
            state = lazyListState,
            onClick = onClick,
            modifier = modifier,
        )

        is SearchResultDisplay.CollectionDisplay -> CollectionRow(
            display = display,
            onClick = onClick,
            modifier = modifier,
        )
    }
}

/**
 * Event result row; reports its impression while visible in the list.
 */
@Composable
fun EventRow(
    display: SearchResultDisplay.EventDisplay,
    state: LazyListState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The impression modifier reads the shared list state in vertical orientation, with the
    // position carried in the event's tracking parameters.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .trackImpression(
                state,
                display.trackingParams,
                display.trackingParams.position,
                orientation = Orientation.Vertical,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        ResultPoster(imageUrl = display.imageUrl)
        Spacer(modifier = Modifier.width(16.dp))
        EventDetails(
            display = display,
        )
    }
}

@Composable
fun ResultPoster(imageUrl: String) {
    // One painter serves as placeholder, error and fallback images, so a loading, failed or
    // missing poster looks the same.
    val posterPlaceholder = painterResource(R.drawable.show_poster_see_all_background_image)
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        placeholder = posterPlaceholder,
        error = posterPlaceholder,
        fallback = posterPlaceholder,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(50.dp)
            .clip(RoundedCornerShape(3.dp)),
    )
}

@Composable
fun EventDetails(display: SearchResultDisplay.EventDisplay) {
    Column {
        Text(
            text = display.displayName,
            color = MaterialTheme.colors.primary,
            fontSize = 14.sp,
            maxLines = 2,
        )

        // isNullOrEmpty hides both null and empty prices, so no blank line appears, and lets
        // priceText be passed as a non-null String.
        if (!display.priceText.isNullOrEmpty()) {
            Text(
                text = display.priceText,
                color = MaterialTheme.colors.secondary,
                fontSize = 14.sp,
            )
        }

        // The badge follows the same rule, appearing only when badgeText has content.
        if (!display.badgeText.isNullOrEmpty()) {
            RushLotteryBadge(
                text = display.badgeText,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

/**
 * Collection result row.
 */
@Composable
fun CollectionRow(
    display: SearchResultDisplay.CollectionDisplay,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.Top,
    ) {
        ResultPoster(imageUrl = display.imageUrl)
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(
                text = display.displayName,
                color = MaterialTheme.colors.primary,
                fontSize = 14.sp,
                maxLines = 2,
            )
            // Collection rows show a fixed resource subtitle where event rows show price and
            // badge.
            Text(
                text = stringResource(R.string.search_collection_subtitle),
                color = MaterialTheme.colors.secondary,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
fun LoadingFooter() {
    // The fixed 56dp height keeps the footer the same size each time it appears.
    LoadingView(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(top = 8.dp),
        25.dp,
    )
}

@Composable
fun ResultsHeader(count: Int) {
    // A zero or negative count renders nothing, though the header item keeps its slot at index 0.
    if (count <= 0) return

    // count is passed twice: first to pick the plural form, then as the format argument inserted
    // into the text.
    Text(
        text = pluralStringResource(
            R.plurals.search_results_number_display,
            count,
            count,
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = MaterialTheme.colors.primary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}
