/*
 * Holds the polling period and throttle window used by the contact attributes throttle.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal val TIMER_INTERVAL = 1.toDuration(DurationUnit.MINUTES)
internal val THROTTLE_DELAY = 5.toDuration(DurationUnit.MINUTES)
