package com.brironex.BriroNex.extensions

import android.content.res.Resources

/** This many dp in pixels. */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()
