/*
 * A modifier that reports an item as seen when enough of it is on screen. On every layout pass it
 * compares the item's full size with its visible, clipped size along the scroll axis. A one-slot
 * flag remembered per list state and params makes sure the event fires only once.
 */
package com.brironex.ui.compose.customModifiers

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import com.brironex.BriroNex.analytics.ImpressionTracker
import com.brironex.BriroNex.analytics.ImpressionTrackingParams

/** Sends one impression for [params] once at least half of the item shows in the list of [state]. */
fun Modifier.trackImpression(
    state: LazyListState,
    params: ImpressionTrackingParams,
    index: Int?,
    orientation: Orientation = Orientation.Vertical,
): Modifier = composed {
    // A one-element array so the position callback can set the flag without causing recomposition;
    // it resets when state or params change.
    val tracked = remember(state, params) { booleanArrayOf(false) }
    onGloballyPositioned { coordinates ->
        val vertical = orientation == Orientation.Vertical
        val full = if (vertical) coordinates.size.height else coordinates.size.width
        val bounds = coordinates.boundsInRoot()
        val shown = if (vertical) bounds.height else bounds.width
        // For a 200px-tall item, 100px visible fires (100 >= 100) and 99px does not; the full > 0
        // check stops a zero-size item from passing 0 >= 0.
        if (!tracked[0] && full > 0 && shown >= full / 2f) {
            tracked[0] = true
            // A null index is reported as 0.
            ImpressionTracker.Event.ImpressionEvent(params, index ?: 0).track()
        }
    }
}
