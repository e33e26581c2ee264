package com.brironex.BriroNex.extensions

import android.content.res.Resources

/** This many dp in pixels. */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** This value kept within [min]..[max]. */
fun Int.clamp(min: Int, max: Int): Int = if (this < min) min else if (this > max) max else this
