package com.brironex.BriroNex.extensions

import android.content.res.Resources
import kotlin.math.roundToInt

/** This many dp in pixels. */
fun Number.getPx(): Int = (toFloat() * Resources.getSystem().displayMetrics.density).toInt()

/** [dp] in pixels. */
fun getPx(dp: Int): Int = dp.getPx()

/** E.g. 3.7 gives 3.5 and 3.8 gives 4. */
fun Float.roundValueToClosestHalf(): Float = (this * 2).roundToInt() / 2f
