/*
 * Builds a three-dot loading indicator in which each dot starts at 0.3 scale and has its own
 * endlessly repeating animator that grows it to full size and back. Each dot's animator starts 500
 * ms after the previous one, so the pulse runs left to right. startAnimation records the wish to
 * animate but starts the animators only while the view is attached. onAttachedToWindow restarts
 * them whenever that wish is set, and onDetachedFromWindow cancels them, so the animation follows
 * the window lifecycle. inject tints all three dots with the scheme's progress bar color.
 */
package com.talsano.surveys.presentation.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.utils.AccessibilityUtils

/**
 * A progress bar representation composed of three dots that scale up and down in turn.
 */
class MicroDotsProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dots = mutableListOf<ImageView>()
    private val animators = mutableListOf<ValueAnimator>()
    /**
     * Set by startAnimation and never reset here, so after a detach and reattach the animators
     * resume on their own.
     */
    private var shouldAnimate: Boolean = false

    init {
        inflate(context, R.layout.view_micro_dots_progress_bar, this)

        dots.add(findViewById(R.id.view_micro_dots_progress_bar_dot_left))
        dots.add(findViewById(R.id.view_micro_dots_progress_bar_dot_center))
        dots.add(findViewById(R.id.view_micro_dots_progress_bar_dot_right))
        // Dots begin at the resting scale so they look small before any animator runs.
        dots.forEach {
            it.scaleX = NO_SCALED_DOT_SCALE_FACTOR
            it.scaleY = NO_SCALED_DOT_SCALE_FACTOR
        }
        setupForAccessibility()
        // Must run after the dots are collected, because it creates one animator per entry in
        // dots; an empty list would give no animation.
        setupAnimations()
    }

    fun inject(colorScheme: MicroColorScheme) {
        dots.forEach {
            it.setColorFilter(colorScheme.progressBar, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun setupForAccessibility() {
        ViewCompat.setAccessibilityDelegate(
            this,
            AccessibilityUtils.ProgressBarRoleAccessibilityDelegate()
        )
        contentDescription =
            context.getString(R.string.talsano_micro_dots_progress_bar_content_description)
    }

    private fun setupAnimations() {
        // The four evenly spaced keyframes split a 1500 ms cycle into three legs (grow, shrink,
        // hold small), about 500 ms each in linear time. The accelerate-decelerate interpolator
        // then skews those timings.
        dots.forEachIndexed { index, dot ->
            val animator = ValueAnimator.ofFloat(
                NO_SCALED_DOT_SCALE_FACTOR,
                SCALED_DOT_SCALE_FACTOR,
                NO_SCALED_DOT_SCALE_FACTOR,
                NO_SCALED_DOT_SCALE_FACTOR
            ).apply {
                duration = DURATION_MS
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                // Start delays are 0, 500 and 1000 ms for indexes 0, 1 and 2. Because each
                // animator keeps its phase across RESTART repeats, the stagger persists.
                startDelay = DELAY_BETWEEN_DOTS_MS * index
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val floatAnimatedValue = it.animatedValue as Float
                    dot.scaleX = floatAnimatedValue
                    dot.scaleY = floatAnimatedValue
                }
            }
            animators.add(animator)
        }
    }

    fun startAnimation() {
        shouldAnimate = true
        // When the view is detached, only the flag is set, and onAttachedToWindow starts the
        // animators later.
        if (isAttachedToWindow) {
            animators.forEach {
                it.start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shouldAnimate) {
            animators.forEach {
                it.start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops scale updates and leaves each dot at whatever scale it had reached.
        animators.forEach {
            it.cancel()
        }
    }

    companion object {
        private const val SCALED_DOT_SCALE_FACTOR = 1f
        private const val NO_SCALED_DOT_SCALE_FACTOR = 0.3f

        private const val DELAY_BETWEEN_DOTS_MS = 500L
        private const val DURATION_MS = 1500L
    }
}
