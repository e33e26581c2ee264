/*
 * Builds Segment Properties from key-value pairs; put adds the pairs in order and returns the same
 * object, so calls can be chained.
 */
package com.brironex.data

import com.segment.analytics.Properties

fun propertiesOf(vararg pairs: Pair<String, Any?>): Properties = Properties().put(*pairs)

fun Properties.put(vararg pairs: Pair<String, Any?>): Properties = apply {
    // Null values are stored as well; sanitize removes them afterwards.
    pairs.forEach { (key, value) -> putValue(key, value) }
}

/** Drops the entries whose value is null. */
fun Properties.sanitize(): Properties = apply { entries.removeAll { it.value == null } }
