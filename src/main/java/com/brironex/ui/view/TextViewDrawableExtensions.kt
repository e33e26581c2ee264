package com.brironex.ui.view

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Sets the text with the drawable after it, drawn at the given size in pixels. */
fun TextView.setEndDrawable(text: CharSequence, drawable: Drawable?, width: Int, height: Int) {
    this.text = text
    drawable?.setBounds(0, 0, width, height)
    setCompoundDrawablesRelative(null, null, drawable, null)
}
