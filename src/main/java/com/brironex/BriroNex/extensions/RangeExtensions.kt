package com.brironex.BriroNex.extensions

/** Where [value] lies in [range], from 0 at its start to 1 at its end. */
fun progressOf(range: ClosedRange<Int>, value: Int): Float {
    val span = range.endInclusive - range.start
    if (span <= 0) return 1f
    return ((value - range.start).toFloat() / span).coerceIn(0f, 1f)
}
