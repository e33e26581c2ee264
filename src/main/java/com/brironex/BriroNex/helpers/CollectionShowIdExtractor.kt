package com.brironex.BriroNex.helpers

import com.brironex.data.contentful.BaseCollection

/**
 * Extracts the set of show ids a [BaseCollection] represents.
 */
fun interface CollectionShowIdExtractor {
    fun showIdsFor(collection: BaseCollection): Set<Int>
}
