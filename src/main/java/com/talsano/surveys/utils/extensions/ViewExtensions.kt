package com.talsano.surveys.utils.extensions

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.view.isVisible

/** Clips the children to the rounded background. */
fun View.clipChildrenToBackground() {
    outlineProvider = ViewOutlineProvider.BACKGROUND
    clipToOutline = true
}

fun View.getDimensionPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun String?.ifNullOrBlank(default: String): String = if (isNullOrBlank()) default else this

/** A copy of this bundle with other's entries added. */
infix fun Bundle.mergeWith(other: Bundle): Bundle = Bundle(this).apply { putAll(other) }

/** Text colour for HTML text; links take the same colour. */
fun TextView.setHtmlTextColor(color: Int) {
    setTextColor(color)
    setLinkTextColor(color)
}

/** Shows the HTML text, or hides the view when there is none. */
fun TextView.setHtmlTextOrHide(html: String?) {
    isVisible = !html.isNullOrBlank()
    text = if (html.isNullOrBlank()) "" else Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).trim()
}
