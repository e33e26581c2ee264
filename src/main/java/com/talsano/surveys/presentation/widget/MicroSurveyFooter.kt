/*
 * A footer with a powered-by label and logo inside one clickable area. At construction, init gives
 * that area a focus-border background and forwards its clicks to onPoweredByClick, which may be
 * set later and is skipped while null. inject tints the label and the logo with a colour chosen to
 * contrast with the scheme's background.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroDrawableFactory

internal class MicroSurveyFooter  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val view = inflate(context, R.layout.layout_micro_powered_by_talsano, this)
    private val poweredByText: TextView = view.findViewById(R.id.layout_micro_powered_by_talsano_label)
    private val poweredByLogo: ImageView = view.findViewById(R.id.layout_micro_powered_by_talsano_image)
    private val clickableArea: View = view.findViewById(R.id.layout_micro_powered_by_clickable_area)

    /**
     * The callback is read on each click, so reassigning it needs no new listener.
     */
    var onPoweredByClick: (() -> (Unit))? = null

    init {
        clickableArea.background = MicroDrawableFactory.createFocusBorderBackground(context)
        clickableArea.setOnClickListener { onPoweredByClick?.invoke() }
    }

    fun inject(colorScheme: MicroColorScheme) {
        val contrastColor = ColorHelper.getContrastColor(colorScheme.background)
        poweredByText.setTextColor(contrastColor)
        // SRC_IN keeps the logo's alpha shape and replaces all of its colours with the contrast
        // colour.
        poweredByLogo.setColorFilter(contrastColor, PorterDuff.Mode.SRC_IN)
    }
}
