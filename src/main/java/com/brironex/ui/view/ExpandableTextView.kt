/*
 * A vertical layout of a title, a body text and a read more/less label; setDisplayInfo fills them
 * and sets the starting state. The expanded state lives in isExpanded. setExpanded applies it to
 * the body's line limit, the title's end icon and the label text. toggle flips it and reports the
 * new value to onStateChanged. A click on the body toggles only when the current info has
 * onTapRequired.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.toMarkdown
import com.brironex.ui.utils.FontUtils
import io.noties.markwon.Markwon

/**
 * A title with a plus/minus icon over a text cut to collapsedLines lines until expanded. The title and
 * the read more/less label toggle it; with onTapRequired a tap on the text does too.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** onStateChanged gets the new expanded state; it also gets true at once when initiallyExpanded. */
    data class DisplayInfo(
        val text: String,
        val title: String,
        val collapsedLines: Int = 3,
        val showReadMore: Boolean = true,
        val isMarkdown: Boolean = false,
        val onTapRequired: Boolean = true,
        val initiallyExpanded: Boolean = false,
        val onTapLinks: ((String?) -> Unit)? = null,
        val onStateChanged: ((Boolean) -> Unit)? = null
    )

    private val titleView = FontTextView(context).apply { setFont(FontUtils.Font.HKGrotesk_Bold) }
    private val textView = FontTextView(context).apply { setFont(FontUtils.Font.HKGrotesk_Regular) }
    private val readMoreView = FontTextView(context).apply { setFont(FontUtils.Font.HKGrotesk_Bold) }
    private var info: DisplayInfo? = null
    private var isExpanded = false

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(textView)
        addView(readMoreView)
        titleView.setOnClickListener { toggle() }
        readMoreView.setOnClickListener { toggle() }
        textView.setOnClickListener { if (info?.onTapRequired == true) toggle() }
    }

    fun setDisplayInfo(info: DisplayInfo) {
        this.info = info
        titleView.text = info.title
        // Plain text is shown as is. Markdown goes through the link-aware conversion when
        // onTapLinks is given, and otherwise through a plain Markwon render.
        textView.text = when {
            !info.isMarkdown -> info.text
            info.onTapLinks != null -> info.text.toMarkdown(context) { info.onTapLinks.invoke(it) }
            else -> Markwon.create(context).toMarkdown(info.text)
        }
        textView.setTextClickable(info.isMarkdown)
        readMoreView.isVisible = info.showReadMore
        // setExpanded never calls onStateChanged, so an expanded start is reported on the next
        // line and a collapsed start is not reported.
        setExpanded(info.initiallyExpanded)
        if (info.initiallyExpanded) info.onStateChanged?.invoke(true)
    }

    private fun toggle() {
        setExpanded(!isExpanded)
        info?.onStateChanged?.invoke(isExpanded)
    }

    private fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        // Int.MAX_VALUE lifts the line limit. A collapsed body uses the info's collapsedLines, or
        // 3 when no info is set yet.
        textView.maxLines = if (expanded) Int.MAX_VALUE else info?.collapsedLines ?: 3
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (expanded) R.drawable.expandable_text_minus else R.drawable.expandable_text_plus, 0)
        readMoreView.setText(if (expanded) R.string.expandable_text_view_read_less else R.string.expandable_text_view_expand)
    }
}
