/*
 * Builds an elevated checkout toolbar that inflates its layout and forwards back-button taps to
 * its Listener. Assigning titleRes, remainingHoldSeconds or topInset sends the value straight to
 * the title label, the hold timer or the top guideline. Each size change installs a rectangular
 * outline matching the new bounds.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.balysv.materialmenu.MaterialMenuView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.px

class CheckoutToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var listener: Listener? = null
    var titleRes: Int = 0
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.title_label).setText(value)
        }
    var remainingHoldSeconds: Long = 0
        set(value) {
            field = value
            findViewById<ExpandedTimerView>(R.id.hold_timer).remainingHoldSeconds = value
        }
    var topInset: Int? = null
        set(value) {
            field = value
            findViewById<Guideline>(R.id.top_guideline)?.let {
                // A null inset leaves the guideline where it is. A missing guideline skips the
                // update.
                if (value != null) it.setGuidelineBegin(value)
            }
        }

    init {
        fitsSystemWindows = true
        elevation = 20.px.toFloat()
        View.inflate(context, R.layout.view_checkout_toolbar, this)
        findViewById<MaterialMenuView>(R.id.back_button).setOnClickListener {
            listener?.onClickBack()
        }
    }

    /**
     * Outlines the rectangle from (0,0) to the width and height captured when the provider was
     * created, so it goes stale unless replaced on resize.
     */
    inner class Outline(private val width: Int, private val height: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setRect(0, 0, this.width, this.height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Creates a new provider for every size change so that the outline and its elevation
        // shadow match the current bounds.
        setOutlineProvider(Outline(w, h))
    }

    interface Listener {
        fun onClickBack()
    }
}
