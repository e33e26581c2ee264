/*
 * Shows a horizontal row of collection poster cards and connects that row to a View-based screen.
 * WatchlistCollectionsRow sizes each card from the screen width and turns each card's bookmark and
 * click callbacks into events that carry the card's collection id. bindWatchlistRowToComposeView
 * puts the row into a ComposeView under a dark KondoTheme and passes those events on to a
 * HeroesListListener. Card taps are tagged with the watchlist collection source.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.interfaces.HeroesListListener
import com.brironex.ui.compose.theme.KondoTheme

@Composable
fun WatchlistCollectionsRow(
    display: WatchlistCollectionsRowDisplay,
    onBookmarkTap: (collectionId: String, currentlyBookmarked: Boolean) -> Unit,
    onCardTap: (collectionId: String, name: String, collectionUrl: String, index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list emits nothing, not even the row's padding.
    if (display.collections.isEmpty()) return

    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val horizontalPadding = 24.dp
    val spacing = 12.dp
    // 2.5-column layout: 2 full cards + half of a third visible.
    val cardWidth = (screenWidthDp - horizontalPadding * 2 - spacing * 1.5f) / 2.5f
    // The 1.5 factor gives each card a 2:3 width-to-height ratio, so a 133.6dp card is 200.4dp
    // tall.
    val cardHeight = cardWidth * 1.5f

    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // Keying by collectionId keeps item state tied to the collection when the list changes.
        // LazyRow requires these ids to be unique.
        itemsIndexed(display.collections, key = { _, c -> c.collectionId }) { index, card ->
            CollectionPosterView(
                modifier = Modifier
                    .width(cardWidth)
                    .height(cardHeight),
                display = card,
                onBookmarkClick = { currentlyBookmarked ->
                    onBookmarkTap(card.collectionId, currentlyBookmarked)
                },
                onClick = {
                    onCardTap(card.collectionId, card.name, card.collectionUrl, index)
                }
            )
        }
    }
}

/**
 * Hosts [WatchlistCollectionsRow] inside a classic View hierarchy and
 * forwards bookmark and card taps to [listener].
 */
fun ComposeView.bindWatchlistRowToComposeView(
    display: WatchlistCollectionsRowDisplay,
    listener: HeroesListListener?
) {
    // This strategy disposes the composition when the view is detached or released from a
    // RecyclerView pool.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
    setContent {
        KondoTheme(darkTheme = true) {
            // When listener is null, both kinds of tap are ignored.
            WatchlistCollectionsRow(
                display = display,
                onBookmarkTap = { collectionId, currentlyBookmarked ->
                    listener?.onCollectionBookmarkClicked(collectionId, currentlyBookmarked)
                },
                onCardTap = { collectionId, name, collectionUrl, index ->
                    listener?.onCollectionClicked(
                        collectionUrl,
                        false,
                        collectionId,
                        name,
                        index,
                        SegmentAnalytics.CollectionSource.WATCHLIST,
                        null
                    )
                }
            )
        }
    }
}
