/*
 * Draws a horizontal progress bar whose fill edge is a ConstraintLayout guideline placed by
 * percentage. setProgressValue turns a 0–100 value into a clamped 0–1 fraction, moves the
 * guideline to it, and sets the content description to that fraction as a whole-number percent.
 * inject colors the fill with the scheme's progress color and the track with the question color at
 * reduced opacity. The root clips to its background outline, so the fill takes the track's shape.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.utils.AccessibilityUtils

import java.text.NumberFormat

/**
 * A constrained progress bar whose filled part follows the received progress values.
 */
class MicroProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val root: View
    private val progressGuideline: Guideline
    /**
     * Inside this class, background names this track view and hides the inherited background
     * property of the frame.
     */
    private val background: View
    private val progress: View

    init {
        inflate(context, R.layout.view_micro_progress_bar, this)
        root = findViewById(R.id.view_micro_progress_bar_root)
        root.apply {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
        progressGuideline = findViewById(R.id.view_micro_progress_bar_guideline)
        background = findViewById(R.id.view_micro_progress_bar_background)
        progress = findViewById(R.id.view_micro_progress_bar_progress)
        ViewCompat.setAccessibilityDelegate(
            this,
            AccessibilityUtils.ProgressBarRoleAccessibilityDelegate()
        )
    }

    fun inject(colorScheme: MicroColorScheme) {
        progress.setBackgroundColor(colorScheme.progressBar)
        background.setBackgroundColor(
            ColorHelper.getArgbValue(
                colorWithMaxOpacity = colorScheme.question,
                opacity = MicroColorControlOpacity.ProgressBarBackground.opacityValue
            )
        )
    }

    fun setProgressValue(currentProgressInPercents: Double) {
        // Divides by 100 and clamps: 42.5 gives 0.425, 150 gives 1.0, and -20 gives 0.0.
        val progress = (currentProgressInPercents / 100).coerceIn(0.0, 1.0)

        (progressGuideline.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.guidePercent = progress.toFloat()
            // Reassigning the params requests a layout so the guideline moves. If the params are
            // not ConstraintLayout params, the fill stays put but the description is still
            // updated.
            progressGuideline.layoutParams = params
        }

        updateContentDescription(progressFraction = progress)
    }

    private fun updateContentDescription(progressFraction: Double) {
        // Uses the default locale's percent format with no fraction digits, so 0.4267 reads as 43%
        // in locales such as English.
        val numberFormat = NumberFormat.getPercentInstance()
        numberFormat.maximumFractionDigits = MAXIMUM_FRACTIONAL_DIGITS

        contentDescription = numberFormat.format(progressFraction)
    }

    private companion object {
        private const val MAXIMUM_FRACTIONAL_DIGITS = 0
    }
}
