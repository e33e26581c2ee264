/*
 * Draws a centered text button whose font, text color, size, height, corner radius and background
 * come from a Theme preset chosen by an XML attribute. The init block reads the styleable
 * attributes once and applies the font and text settings. onMeasure then forces the theme's height
 * and rebuilds the rounded background on each pass from the theme and the enabled state. Assigning
 * theme or cornerRadius in code changes only the height and background, at the next measure; font,
 * text color and size stay as init set them.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx

class ActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Replaced in init by the theme from the button_theme attribute; the Primary default also
     * covers a missing or unknown value.
     */
    var theme: Theme = Theme.Primary(context)
    /**
     * After init this holds the attribute's dimension or -1, and -1 makes onMeasure use the
     * theme's radius; the initial 0f is always overwritten.
     */
    var cornerRadius: Float = 0f
    /**
     * When true, the parent's height spec is passed through instead of an exact theme height.
     */
    var overrideThemeHeight: Boolean = false

    init {
        // -1 means no text color was set, so the theme's text color is used
        var themedTextColor = -1
        context.theme.obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0).apply {
            try {
                // Example: button_theme = 3 gives TransparentSecondary, while 0, 6 or a missing
                // attribute fall through to Primary.
                theme = when (getInteger(R.styleable.ActionButton_button_theme, 0)) {
                    1 -> Theme.WhiteSecondary(context)
                    2 -> Theme.BlackSecondary()
                    3 -> Theme.TransparentSecondary(context)
                    4 -> Theme.BlueberrySecondary(context)
                    5 -> Theme.WhiteTertiary(context)
                    else -> Theme.Primary(context)
                }
                cornerRadius = getDimension(R.styleable.ActionButton_cornerRadius, -1f)
                themedTextColor = getColor(R.styleable.ActionButton_android_textColor, -1)
                overrideThemeHeight = getBoolean(R.styleable.ActionButton_overrideThemeHeight, false)
            } finally {
                // The TypedArray is recycled even if reading throws.
                recycle()
            }
        }

        typeface = ResourcesCompat.getFont(context, theme.fontRes)
        setTextColor(if (themedTextColor == -1) theme.textColor else themedTextColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.textSize)
        includeFontPadding = false
        gravity = Gravity.CENTER
        isEnabled = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // isClickable follows enabled, so a disabled button is not clickable.
        isClickable = enabled
        // onMeasure builds the background for the new state.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: with Primary and no override, the height is exactly getPx(56) whatever the
        // layout asked for; the width spec is never changed.
        val measuredHeightSpec = if (overrideThemeHeight) heightMeasureSpec else View.MeasureSpec.makeMeasureSpec(theme.height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, measuredHeightSpec)

        // The background is rebuilt on every measure pass, which setEnabled requests, so it reflects
        // isEnabled.
        val bgColor = if (isEnabled) theme.backgroundColor else ContextCompat.getColor(context, R.color.grey_9)
        // When disabled, the fill turns grey_9 and both gradient colors and the ripple color
        // become null, while the theme's stroke stays.
        val gradientEndColor = if (isEnabled) theme.gradientEndColor else null
        val gradientCenterColor = if (isEnabled) theme.gradientCenterColor else null
        val borderColor = if (isEnabled) ContextCompat.getColor(context, R.color.grey_5) else null
        // This local shadows the property and swaps the -1 sentinel left by init for the theme's
        // radius, which defaults to getPx(120).
        val cornerRadius = if (this.cornerRadius == -1f) theme.cornerRadius else this.cornerRadius
        setRoundedRectBackground(
            radius = cornerRadius,
            color = bgColor,
            centerGradientColor = gradientCenterColor,
            endGradientColor = gradientEndColor,
            rippleColor = borderColor,
            strokeColor = theme.strokeColor,
            strokeWidth = theme.strokeWidth,
            gradientPositions = theme.gradientPositions
        )
    }

    /**
     * Holds the look of one preset. Subclasses pass only what differs from the defaults: the bold
     * body font, a getPx(120) corner radius, no gradient, no stroke and a white loading color.
     */
    sealed class Theme(
            @FontRes val fontRes: Int = R.font.body_text_bold,
            @ColorInt val textColor: Int,
            val textSize: Float,
            @ColorInt val backgroundColor: Int,
            @ColorInt val gradientEndColor: Int? = null,
            @ColorInt val gradientCenterColor: Int? = null,
            val cornerRadius: Float = getPx(120).toFloat(),
            val height: Int,
            val strokeWidth: Int? = null,
            val strokeColor: Int? = null,
            val gradientPositions: FloatArray? = null,
            @ColorRes val loadingColorRes: Int = R.color.white
    ) {
        /**
         * The only preset with gradient colors and positions, using four stops. It is also the
         * only one at 17 sp and getPx(56) tall; the rest use 16 sp and getPx(55).
         */
        class Primary(private val context: Context) : Theme(
                textColor = Color.WHITE,
                textSize = 17f,
                backgroundColor = ContextCompat.getColor(context, R.color.tt_gradient_pink),
                gradientEndColor = ContextCompat.getColor(context, R.color.tt_gradient_pink),
                gradientCenterColor = ContextCompat.getColor(context, R.color.tt_gradient_red),
                height = getPx(56),
                gradientPositions = floatArrayOf(0f, 0.4f, 0.6f, 1f)
        )
        /**
         * WhiteSecondary and WhiteTertiary are the only presets that set loadingColorRes, both to
         * blueberry_100.
         */
        class WhiteSecondary(private val context: Context) : Theme(
                textColor = ContextCompat.getColor(context, R.color.blueberry_100),
                textSize = 16f,
                backgroundColor = Color.WHITE,
                height = getPx(55),
                strokeWidth = getPx(1),
                strokeColor = ContextCompat.getColor(context, R.color.grey_14),
                loadingColorRes = R.color.blueberry_100
        )
        /**
         * The only preset built without a Context, since all its colors are Color constants.
         */
        class BlackSecondary : Theme(
                textColor = Color.WHITE,
                textSize = 16f,
                backgroundColor = Color.BLACK,
                height = getPx(55)
        )
        class TransparentSecondary(private val context: Context) : Theme(
                textColor = Color.WHITE,
                textSize = 16f,
                backgroundColor = ContextCompat.getColor(context, R.color.transparent_black_05),
                height = getPx(55),
                strokeWidth = getPx(2),
                strokeColor = Color.WHITE
        )
        class BlueberrySecondary(private val context: Context) : Theme(
                textColor = ContextCompat.getColor(context, R.color.blueberry_100),
                textSize = 16f,
                backgroundColor = ContextCompat.getColor(context, R.color.blueberry_05),
                height = getPx(55),
                strokeWidth = getPx(2),
                strokeColor = ContextCompat.getColor(context, R.color.blueberry_10)
        )
        class WhiteTertiary(private val context: Context) : Theme(
                textColor = ContextCompat.getColor(context, R.color.blueberry_100),
                textSize = 16f,
                backgroundColor = Color.WHITE,
                height = getPx(55),
                strokeWidth = getPx(2),
                strokeColor = ContextCompat.getColor(context, R.color.blueberry_100),
                loadingColorRes = R.color.blueberry_100
        )
    }
}
