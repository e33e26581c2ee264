/*
 * Bundles the collection-derived show sets and name maps that AlertHubResolverParams also carries.
 * The empty value is a lookup with no collection data.
 */
package com.brironex.BriroNex.helpers

data class CollectionLookup(
        val multiCollectionShowIds: Set<Int>,
        val savedCollectionShowIds: Set<Int>,
        val savedCollectionNamesByShowId: Map<Int, String>,
        val savedCollectionNamesByCollectionId: Map<String, String>,
) {
    companion object {
        val empty = CollectionLookup(
                multiCollectionShowIds = emptySet(),
                savedCollectionShowIds = emptySet(),
                savedCollectionNamesByShowId = emptyMap(),
                savedCollectionNamesByCollectionId = emptyMap(),
        )
    }
}
