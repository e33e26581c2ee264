/*
 * Builds the touch ripple and the checked or unchecked selection marks for micro answers. All of
 * them are coloured with the scheme's answer colour.
 */
package com.talsano.surveys.presentation.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

object MicroSelectionDrawableFactory {
    /**
     * The ripple uses the answer colour at 20% alpha and has no content or mask layer.
     */
    fun createRipple(colorScheme: MicroColorScheme): Drawable =
        RippleDrawable(ColorStateList.valueOf(ColorHelper.getArgbValue(colorScheme.answer, 0.2f)), null, null)

    /** Radio (round) or checkbox (square) mark: outlined when off, filled with the answer colour when checked. */
    fun createDrawable(context: Context, colorScheme: MicroColorScheme, type: MicroTalsanoSelectionType): Drawable {
        // Size and border are in pixels. The mark is square, size × size.
        val size = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_selection_size)
        val border = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width)
        fun mark(checked: Boolean) = GradientDrawable().apply {
            // Radio gives an oval. Any other type gives a square with a corner radius of twice the
            // border width, e.g. a 2 px border gives a 4 px radius.
            if (type == MicroTalsanoSelectionType.Radio) shape = GradientDrawable.OVAL else cornerRadius = border * 2f
            setSize(size, size)
            // Both marks carry the same stroke. Only the fill tells checked (answer colour) from
            // unchecked (transparent).
            setColor(if (checked) colorScheme.answer else Color.TRANSPARENT)
            setStroke(border, colorScheme.answer)
        }
        return StateListDrawable().apply {
            // The checked entry comes before the empty state, which matches every state and so
            // would hide the checked one.
            addState(intArrayOf(android.R.attr.state_checked), mark(true))
            addState(intArrayOf(), mark(false))
        }
    }
}
