package com.brironex.BriroNex.extensions

import android.content.Context
import android.text.Spanned
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration

/** A text of exactly two words is put on two lines; any other text is returned as it is. */
fun String?.checkAndSplitTwoWordString(): String? {
    val words = this?.trim()?.split(" ") ?: return this
    return if (words.size == 2) words.joinToString("\n") else this
}

/** This markdown rendered; a tapped link is passed to [onTapLink]. */
fun String.toMarkdown(context: Context, onTapLink: (String) -> Unit): Spanned =
    Markwon.builder(context).usePlugin(object : AbstractMarkwonPlugin() {
        override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
            builder.linkResolver { _, link -> onTapLink(link) }
        }
    }).build().toMarkdown(this)
