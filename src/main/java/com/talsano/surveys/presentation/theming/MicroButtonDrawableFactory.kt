/*
 * Builds the micro card's button drawables and button text colours, all derived from the colour
 * scheme's button colour. The filled background and the text colours are state lists whose
 * disabled entry comes before the catch-all empty state, so a disabled button matches it first.
 * Every rounded background goes through shape(), so they share one corner radius. Each call
 * returns a new object.
 */
package com.talsano.surveys.presentation.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

object MicroButtonDrawableFactory {
    /**
     * The minus sign means "state_enabled is false". State lists use the first entry that matches,
     * so this entry must come before the empty array.
     */
    private val disabled = intArrayOf(-android.R.attr.state_enabled)

    fun createButtonTextColorStateList(colorScheme: MicroColorScheme): ColorStateList {
        // The text is black or white depending on the button colour's luminance. When disabled,
        // that same text colour is drawn at the OutlinedButtonTextDisabled opacity of 0.3.
        val textColor = ColorHelper.getContrastColor(colorScheme.button)
        return ColorStateList(
            arrayOf(disabled, intArrayOf()),
            intArrayOf(ColorHelper.getArgbValue(textColor, MicroColorControlOpacity.OutlinedButtonTextDisabled.opacityValue), textColor)
        )
    }

    fun createFilledButtonBackground(context: Context, colorScheme: MicroColorScheme): Drawable = StateListDrawable().apply {
        // The disabled fill is the button colour at 30% alpha: 0.3 × 255 = 76.5, which truncates
        // to 76 (0x4C).
        addState(disabled, shape(context) { setColor(ColorHelper.getArgbValue(colorScheme.button, 0.3f)) })
        addState(intArrayOf(), shape(context) { setColor(colorScheme.button) })
    }

    fun createOutlinedButtonBackground(context: Context, colorScheme: MicroColorScheme): Drawable = shape(context) {
        // The outline has a transparent fill and a border-width stroke in the button colour. It
        // has no disabled state.
        setColor(Color.TRANSPARENT)
        setStroke(context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width), colorScheme.button)
    }

    /**
     * This builds the oval directly rather than through shape(), so it gets no corner radius.
     */
    fun createCloseButtonBackground(context: Context): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.TRANSPARENT)
    }

    /**
     * setup runs after the corner radius is set, so a caller's block could still change the
     * radius.
     */
    private fun shape(context: Context, setup: GradientDrawable.() -> Unit) = GradientDrawable().apply {
        cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_corner_radius)
        setup()
    }
}
