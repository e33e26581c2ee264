package com.brironex.BriroNex.analytics

import com.brironex.data.put

/** Sends impression events (an item shown on screen) to Segment. */
object ImpressionTracker {

    sealed class Event(name: String, properties: com.segment.analytics.Properties) : SegmentAnalytics.Event(name, properties) {
        class ImpressionEvent(params: ImpressionTrackingParams, index: Int) :
            Event("Product Impression", params.analyticsProperties.put("index" to index))
    }

    /** [position] is carried by the event itself. */
    @JvmStatic
    fun track(event: Event, @Suppress("UNUSED_PARAMETER") position: Int) = event.track()
}
