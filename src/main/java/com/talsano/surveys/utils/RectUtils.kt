package com.talsano.surveys.utils

import android.graphics.Rect

fun Rect.setStart(value: Int, isRtl: Boolean) {
    if (isRtl) right = value else left = value
}

fun Rect.setEnd(value: Int, isRtl: Boolean) {
    if (isRtl) left = value else right = value
}
