/*
 * Shows one unit of a countdown as two separate digit views above a subtitle naming the unit. The
 * init block inflates the layout and, if the XML attribute is_kondo_mode is true, applies a
 * compact style with resized boxes and different fonts. After that, callers assign type to set the
 * subtitle and call setNumber each tick to fill the digits. useUpdateHPStyle is another color
 * scheme that callers apply explicitly.
 */
package com.brironex.ui.view.countdown

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.px
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.setRoundedRectBackground

class CountdownSectionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    enum class Type {
        DAY,
        HOUR,
        MINUTE,
        SECOND;

        /**
         * Maps each unit to its subtitle string resource, and the type setter resolves it into
         * text.
         */
        val subtitle: Int
            get() = when(this) {
                DAY -> R.string.countdown_days
                HOUR -> R.string.countdown_hours
                MINUTE -> R.string.countdown_minutes
                SECOND -> R.string.countdown_seconds
            }
    }

    /**
     * The initializer writes the backing field without running the setter. As a result, the
     * subtitle view gets text only once type is assigned explicitly.
     */
    var type: Type = Type.SECOND
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.subtitle_view).text = context.getString(value.subtitle)
        }

    init {
        inflate(context, R.layout.view_countdown_section, this)

        // No default style attribute or style resource is passed, so only values set in the XML
        // attrs are read.
        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CountdownSectionView,
                0, 0)

        // The finally block recycles the TypedArray even if applying the style throws.
        try {
            val isKondoMode = attributes.getBoolean(R.styleable.CountdownSectionView_is_kondo_mode, false)
            if (isKondoMode) {
                setKondoStyle()
            }
        } finally {
            attributes.recycle()
        }
    }

    fun setNumber(number: Int) {
        // Values outside 0..99 show "00" instead of a truncated or three-digit number.
        if (number < 0 || number > 99) {
            findViewById<FontTextView>(R.id.left_digit).text = "0"
            findViewById<FontTextView>(R.id.right_digit).text = "0"
            return
        }

        // The range check leaves only one or two characters. For example, 7 becomes "0" and "7",
        // and 42 becomes "4" and "2".
        val chars = number.toString().toCharArray()
        if (chars.size == 1) {
            findViewById<FontTextView>(R.id.left_digit).text = "0"
            findViewById<FontTextView>(R.id.right_digit).text = chars[0].toString()
        } else if (chars.size == 2) {
            findViewById<FontTextView>(R.id.left_digit).text = chars[0].toString()
            findViewById<FontTextView>(R.id.right_digit).text = chars[1].toString()
        }
    }

    /**
     * Flat colors replace the current backgrounds, including the rounded digit boxes from the
     * kondo style. Sizes and fonts are left unchanged.
     */
    fun useUpdateHPStyle() {
        findViewById<LinearLayout>(R.id.background_view).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        findViewById<FontTextView>(R.id.left_digit).setBackgroundColor(ContextCompat.getColor(context,
                R.color.hp_dark_blue))
        findViewById<FontTextView>(R.id.right_digit).setBackgroundColor(ContextCompat.getColor(context,
                R.color.hp_dark_blue))
        findViewById<FontTextView>(R.id.left_digit).setTextColor(ContextCompat.getColor(context, R.color.hp_yellow))
        findViewById<FontTextView>(R.id.right_digit).setTextColor(ContextCompat.getColor(context, R.color.hp_yellow))
        findViewById<FontTextView>(R.id.subtitle_view).setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    private fun setKondoStyle() {
        // The root gets a fixed width from a dimension resource with wrapped height. The
        // background box gets a fixed height, zero padding and a transparent color, so only the
        // rounded digit boxes show.
        findViewById<LinearLayout>(R.id.root_view).layoutParams = LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.countdown_section_kondo_width), LinearLayout.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.background_view).setBackgroundColor(0)
        findViewById<LinearLayout>(R.id.background_view).layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.countdown_section_kondo_height))
        findViewById<LinearLayout>(R.id.background_view).setPadding(0, 0, 0, 0)
        setKondoDigitStyle(findViewById(R.id.left_digit))
        setKondoDigitStyle(findViewById(R.id.right_digit))
        findViewById<FontTextView>(R.id.subtitle_view).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.blueberry_90))
            setFont(FontUtils.Font.AktivGrotesk_Regular)
        }
    }

    /**
     * Turning off includeFontPadding removes the font's extra top and bottom space, so the 24sp
     * digit sits tightly inside its 6px rounded box.
     */
    private fun setKondoDigitStyle(fontTextView: FontTextView) {
        fontTextView.setRoundedRectBackground(6.px.toFloat(), ContextCompat.getColor(fontTextView.context, R.color.blueberry_05))
        fontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        fontTextView.setTextColor(ContextCompat.getColor(fontTextView.context, R.color.blueberry_90))
        fontTextView.setFont(FontUtils.Font.AktivGrotesk_Bold)
        fontTextView.includeFontPadding = false
    }
}
