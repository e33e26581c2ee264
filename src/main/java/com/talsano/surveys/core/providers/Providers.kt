/*
 * Single-method interfaces that supply the current time in milliseconds, the device language tag
 * and the screen orientation to the core.
 */
package com.talsano.surveys.core.providers

import com.talsano.surveys.core.models.ScreenOrientation

fun interface TimestampProvider {
    fun currentTimeMillis(): Long
}

fun interface LocaleProvider {
    /** Device language tag, e.g. "en-US". */
    fun getDeviceLanguage(): String
}

fun interface ScreenOrientationProvider {
    fun getCurrentOrientation(): ScreenOrientation
}
