/*
 * Pairs a screen name with a delay in seconds; non-positive delays are ignored by
 * ScreenDelayTargeting.
 */
package com.talsano.surveys.targeting

internal data class ScreenDelayTrigger(
    val screenName: String,
    val delayInSeconds: Int,
)
