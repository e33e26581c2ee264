/*
 * Provides an outlined back button whose text and arrow icon are tinted from a color scheme.
 * inject stores the scheme and builds the outlined background. setEnabled then recolors the text
 * and icon, using the button color when enabled and the answer color at the disabled-text opacity
 * when disabled. Because both color paths read the lateinit scheme, inject has to run before any
 * setEnabled call on this class, or an uninitialized-property exception is thrown.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory
import com.talsano.surveys.utils.AccessibilityUtils

/**
 * Back navigation button colored according to the provided [MicroColorScheme]: the
 * [MicroColorScheme.button] color when enabled and a faded [MicroColorScheme.answer] color
 * when disabled.
 */
class MicroNavigationButtonBack @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    /**
     * The setter mirrors the text into contentDescription so the spoken label matches what is
     * shown.
     */
    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
            contentDescription = value
        }
    private lateinit var colorScheme: MicroColorScheme

    private val textView: TextView
    private val iconView: ImageView

    init {
        inflate(context, R.layout.view_micro_navigation_button_back, this)

        textView = findViewById(R.id.view_micro_navigation_button_back_text)
        iconView = findViewById(R.id.view_micro_navigation_button_back_icon)
        // Makes the whole frame, not its inner text or icon, take focus and clicks.
        isFocusable = true
        isClickable = true
        ViewCompat.setAccessibilityDelegate(
            this,
            AccessibilityUtils.ButtonRoleAccessibilityDelegate()
        )
    }

    fun inject(
        colorScheme: MicroColorScheme
    ) {
        this.colorScheme = colorScheme

        background = MicroButtonDrawableFactory.createOutlinedButtonBackground(context, colorScheme)
    }

    /**
     * super runs first so the view's enabled state is updated before the colors that represent it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            enable()
        } else {
            disable()
        }
    }

    private fun enable() {
        textView.setTextColor(colorScheme.button)
        iconView.setColorFilter(colorScheme.button, PorterDuff.Mode.SRC_IN)
    }

    private fun disable() {
        // Derives the disabled color from the answer color at the outlined-button disabled-text
        // opacity; text and icon share it.
        val disabledColor = ColorHelper.getArgbValue(
            opacity = MicroColorControlOpacity.OutlinedButtonTextDisabled.opacityValue,
            colorWithMaxOpacity = colorScheme.answer
        )
        textView.setTextColor(disabledColor)
        iconView.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN)
    }
}
