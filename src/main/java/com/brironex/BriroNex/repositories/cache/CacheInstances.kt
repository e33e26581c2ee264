/*
 * Holds three process-wide caches keyed by String, one per content type. The home and app-home
 * caches are reached through getters, and the discover cache through its public property.
 */
package com.brironex.BriroNex.repositories.cache

import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.data.contentful.BriroNexDiscover
import com.brironex.data.contentful.BriroNexHome

/** The caches the repositories share, one per content type. */
object CacheInstances {
    private val ttHomeCache = Cache<String, BriroNexHome>()
    private val ttAppHomeCache = Cache<String, BriroNexAppHome>()
    val ttDiscoverCache = Cache<String, BriroNexDiscover>()

    fun getTtHomeCache() = ttHomeCache

    fun getTtAppHomeCache() = ttAppHomeCache
}
