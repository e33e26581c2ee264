/*
 * Bridges a Collection in the heroes list into Compose. Each child collection is mapped to a
 * CollectionPosterDisplay, and the card becomes the ComposeView's content. Taps go to the
 * HeroesListListener along with the row position and the HOME collection source.
 */
package com.brironex.ui.compose.components

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.interfaces.HeroesListListener
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.data.contentful.BaseCollection
import com.brironex.data.contentful.Collection
import com.brironex.data.contentful.Location
import com.brironex.ui.compose.theme.KondoTheme

object CollectionHeroCardHelper {
    /**
     * A missing image or URL becomes an empty string, and the bookmark flag is read from
     * WatchlistManager once, when the display is built.
     */
    @JvmStatic
    fun posterDisplay(collection: BaseCollection) = CollectionPosterDisplay(
        collection.displayName,
        collection.imageUrl ?: "",
        collection.entryId,
        collection.url ?: "",
        WatchlistManager.getInstance().isCollectionBookmarked(collection.entryId)
    )

    /** Hosts a [CollectionHeroCard] of [collection] in a heroes list row at [position]. */
    @JvmStatic
    fun bindToComposeViewForHeroList(view: ComposeView, collection: Collection, listener: HeroesListListener?, location: Location?, position: Int) {
        // The display is built before setContent, so poster bookmark flags are read at bind time
        // and refreshed only by binding again.
        val display = CollectionHeroCardDisplay(collection.displayName, collection.collections.map { posterDisplay(it) })
        // Disposes the composition when the view is detached or released from a RecyclerView pool,
        // so reused rows don't keep stale compositions.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        view.setContent {
            // The card always uses the dark theme.
            KondoTheme(darkTheme = true) {
                // A poster tap reports that poster's own collection and its index. A header tap
                // reports the parent collection with a null index. With a null listener every tap
                // does nothing.
                CollectionHeroCard(
                    display = display,
                    onPosterClick = { collectionId, name, collectionUrl, posterIndex ->
                        listener?.onCollectionClicked(collectionUrl, false, collectionId, name, position, SegmentAnalytics.CollectionSource.HOME, posterIndex)
                    },
                    onBookmarkClick = { collectionId, isBookmarked -> listener?.onCollectionBookmarkClicked(collectionId, isBookmarked) },
                    onHeaderClick = {
                        listener?.onCollectionClicked(collection.url, false, collection.entryId, collection.displayName, position, SegmentAnalytics.CollectionSource.HOME, null)
                    }
                )
            }
        }
    }
}
