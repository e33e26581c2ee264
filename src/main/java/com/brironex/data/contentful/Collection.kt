/*
 * Parses a home hero that holds curated collections, reusing BaseCollection's array parser.
 */
package com.brironex.data.contentful

import com.brironex.data.hero.HeroBase
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** A home hero grouping curated collections, each shown as a poster. */
class Collection(json: JSONObject) : HeroBase(json) {
    val entryId: String = json.getString("entryId")
    val displayName: String = json.optString("displayName", "")
    val url: String? = json.optStringOrNull("url")
    /**
     * A missing collections array gives an empty list.
     */
    val collections: List<BaseCollection> = json.optJSONArray("collections")?.let { BaseCollection.from(it) } ?: emptyList()
    /**
     * Recomputed on every read, in collection order.
     */
    val nestedCollectionIds: List<String> get() = collections.map { it.entryId }
}
