/*
 * A frame holding one centred text view, whose text comes from the title attribute of the
 * KondoPageHeader styleable and is read once at creation.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.brironex.BriroNex.R

/** A page's header bar showing the title the layout gives it. */
class KondoPageHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.KondoPageHeader)
        addView(TextView(context).apply {
            text = a.getString(R.styleable.KondoPageHeader_title)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The typed array is recycled once the title has been read, since it is not used again.
        a.recycle()
    }
}
