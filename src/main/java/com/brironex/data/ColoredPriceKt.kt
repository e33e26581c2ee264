/*
 * Adds a color-int property to ColoredPrice: a null or empty hex string gives black, and other
 * strings go to ColorUtils.parseColor with black passed as its fallback.
 */
@file:JvmName("ColoredPriceKt")

package com.brironex.data

import android.graphics.Color

import androidx.annotation.ColorInt

import com.brironex.data.utils.ColorUtils

@get:ColorInt
val ColoredPrice.color: Int
    get() {
        return hexColor?.let { if (it.isNotEmpty()) ColorUtils.parseColor(it, Color.BLACK) else null } ?: Color.BLACK
    }
