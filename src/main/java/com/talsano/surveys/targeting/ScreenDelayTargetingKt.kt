/*
 * Expands a display filter into one screen delay trigger per listed screen, all sharing the
 * filter's single delayInSeconds.
 */
@file:JvmName("ScreenDelayTargetingKt")

package com.talsano.surveys.targeting

import com.talsano.surveys.targeting.displayfilter.ScreenDisplayFilter

internal fun ScreenDisplayFilter.createScreenDelayTriggers(): List<ScreenDelayTrigger> =
    screens.map { screenName ->
        ScreenDelayTrigger(
            screenName = screenName,
            delayInSeconds = delayInSeconds
        )
    }
