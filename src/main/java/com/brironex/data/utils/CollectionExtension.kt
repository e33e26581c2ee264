/*
 * Joins elements with a separator and copies sets into new mutable sets.
 */
package com.brironex.data.utils

fun <T> Iterable<T>.join(separator: CharSequence): String {
    return joinToString(separator = separator)
}

fun <T> Set<T>.copy(): Set<T> {
    return mutableSetOf<T>().apply {
        addAll(this@copy)
    }
}
