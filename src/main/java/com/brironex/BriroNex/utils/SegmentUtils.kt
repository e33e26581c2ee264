/*
 * Returns rebuilt Segment payloads; the input payload object itself is never modified.
 */
package com.brironex.BriroNex.utils

import com.segment.analytics.integrations.BasePayload
import com.segment.analytics.integrations.ScreenPayload
import com.segment.analytics.integrations.TrackPayload

/** Adds properties or context values to a Segment payload (new values replace same-named ones). */
object SegmentUtils {
    /**
     * Only track and screen payloads carry properties; any other kind comes back as the same
     * object. With map plus, keys in properties win.
     */
    fun enrichProperties(payload: BasePayload, properties: Map<String, Any?>): BasePayload = when (payload) {
        is TrackPayload -> payload.toBuilder().properties(payload.properties() + properties).build()
        is ScreenPayload -> payload.toBuilder().properties(payload.properties() + properties).build()
        else -> payload
    }

    /**
     * A null or empty map returns the very same event with no rebuild.
     */
    fun enrichContext(event: BasePayload, properties: Map<String, Any?>?): BasePayload =
        if (properties.isNullOrEmpty()) event else event.toBuilder().context(event.context() + properties).build()
}
