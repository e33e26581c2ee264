/*
 * Builds rounded backgrounds for answer tiles and focusable views. Both use the micro corner
 * radius and border width dimensions, and each call returns a new drawable.
 */
package com.talsano.surveys.presentation.theming

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

object MicroDrawableFactory {
    /** Rounded answer tile: tinted with the answer colour, stronger and outlined when selected. */
    fun createAnswerItemBackground(context: Context, colorScheme: MicroColorScheme, isSelected: Boolean): Drawable =
        GradientDrawable().apply {
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_corner_radius)
            // A selected tile uses the answer colour at alpha 0.2 (51 of 255). An unselected tile
            // uses alpha 0.05 (12.75, truncated to 12), which gives only a faint tint.
            setColor(ColorHelper.getArgbValue(colorScheme.answer, if (isSelected) 0.2f else 0.05f))
            // Only a selected tile gets an outline, drawn in the full answer colour.
            if (isSelected) setStroke(context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width), colorScheme.answer)
        }

    /** Transparent background that shows a border while the view has focus. */
    fun createFocusBorderBackground(context: Context): Drawable =
        android.graphics.drawable.StateListDrawable().apply {
            // The focused entry has to come before the empty state, because the first match wins.
            // Its border is always grey, not a colour from the scheme.
            addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_corner_radius)
                setStroke(context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width), Color.GRAY)
            })
            // Any state other than focused falls back to a transparent background.
            addState(intArrayOf(), GradientDrawable().apply { setColor(Color.TRANSPARENT) })
        }
}
