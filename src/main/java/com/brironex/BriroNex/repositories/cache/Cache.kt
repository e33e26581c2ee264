package com.brironex.BriroNex.repositories.cache

/** An in-memory cache of values by key, kept for the life of the process. */
class Cache<K, V> {
    private val entries = HashMap<K, V>()

    @Synchronized
    operator fun get(key: K): V? = entries[key]

    @Synchronized
    fun put(key: K, value: V) {
        entries[key] = value
    }
}
