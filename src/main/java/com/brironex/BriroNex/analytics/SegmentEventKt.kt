/*
 * Merges the analytics properties of a list's non-null items into one Segment Properties map;
 * later items overwrite earlier keys.
 */
@file:JvmName("SegmentEventKt")

package com.brironex.BriroNex.analytics

import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass

fun List<AnalyticsClass?>.toProperties(): Properties {
    val properties = Properties()
    filterNotNull().forEach {
        properties.putAll(it.analyticsProperties)
    }

    return properties
}
