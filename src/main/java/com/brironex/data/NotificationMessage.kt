package com.brironex.data

/**
 * Narrows this value to an Int, falling back to -1 when it is null.
 */
internal fun Long?.toSafeJavaInt() = this?.toInt() ?: -1
