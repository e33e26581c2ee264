package com.brironex.ui.view

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

/** Screen readers say "double tap to [speech]" for this view instead of the plain activate hint; a tap still clicks it. */
fun View.addCustomAccessibilityDoubleTapSpeech(speech: String) {
    ViewCompat.replaceAccessibilityAction(this, AccessibilityActionCompat.ACTION_CLICK, speech, null)
}

/** Paints [textView]'s current text with a left-to-right gradient of [colors] at [stops]. */
fun addTextColorGradient(textView: TextView, colors: IntArray, stops: FloatArray) {
    val width = textView.paint.measureText(textView.text.toString())
    textView.paint.shader = LinearGradient(0f, 0f, width, 0f, colors, stops, Shader.TileMode.CLAMP)
    textView.invalidate()
}
