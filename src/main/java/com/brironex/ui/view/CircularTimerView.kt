/*
 * Shows a countdown as a progress ring with minute and second labels. Callers set
 * totalMilliseconds and remainingMilliseconds, and each setter reruns invalidateTimerViews, which
 * works out the fraction of time left and refreshes the views. At 0:01 the ring turns green and
 * animates to full over one second. isRunningCompletionAnimation is shared between the update path
 * and the animator listener so that animation is not restarted.
 */
package com.brironex.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.simplelisteners.SimpleAnimatorListener
import com.brironex.ui.utils.CalendarUtils

class CircularTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set just before the completion animator starts and cleared in its end callback.
     */
    private var isRunningCompletionAnimation: Boolean = false

    /**
     * Until this is positive, no view is updated, whatever remainingMilliseconds holds.
     */
    var totalMilliseconds: Long = 0
        set(value) {
            field = value
            invalidateTimerViews()
        }

    var remainingMilliseconds: Long = 0
        set(value) {
            field = value
            invalidateTimerViews()
        }

    init {
        inflate(context, R.layout.view_circular_timer, this)
        findViewById<ProgressRingView>(R.id.progress_ring)?.setColors(
            ContextCompat.getColor(context, R.color.circular_timer_red),
            ContextCompat.getColor(context, R.color.circular_timer_grey)
        )
    }

    private fun invalidateTimerViews() {
        // The fraction needs a positive total, so nothing is drawn for a zero or negative total.
        if (totalMilliseconds <= 0) {
            return
        }

        // Fraction of time left: 90,000 remaining out of 300,000 total gives 0.3.
        val progress = remainingMilliseconds / totalMilliseconds.toFloat()
        val remainingMinutes = CalendarUtils.getClockMinutes(remainingMilliseconds)
        val remainingSeconds = CalendarUtils.getClockSeconds(remainingMilliseconds)

        // The ring follows the countdown while minutes remain or the seconds value is above 1. At exactly 0:01
        // the completion animation runs once, and the flag stops repeated updates within that
        // second from restarting it.
        if (remainingMinutes > 0L || remainingSeconds > 1) {
            findViewById<ProgressRingView>(R.id.progress_ring).setProgress(progress)
        } else if (remainingMinutes == 0L && remainingSeconds == 1L && !isRunningCompletionAnimation) {
            startTimeCompletionAnimation(progress)
        }

        // The labels update on every call, including at 0:00 when neither ring branch runs. "%02d"
        // pads the seconds, so 5 shows as 05.
        findViewById<FontTextView>(R.id.minutes_label).text = remainingMinutes.toString()
        findViewById<FontTextView>(R.id.seconds_label).text = "%02d".format(remainingSeconds)
    }

    /**
     * Animates from the current fraction up to 1f, so the ring ends full.
     */
    private fun startTimeCompletionAnimation(progress: Float = 0f, duration: Long = 1000) {
        // Change color to green when timer ends
        findViewById<ProgressRingView>(R.id.progress_ring)?.setColors(
            ContextCompat.getColor(context, R.color.circular_timer_green),
            ContextCompat.getColor(context, R.color.circular_timer_grey)
        )
        // Each animation frame pushes the eased value into the ring.
        ValueAnimator.ofFloat(progress, 1f).apply {
            this.duration = duration
            this.interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                findViewById<ProgressRingView>(R.id.progress_ring)?.setProgress(it.animatedValue as Float)
            }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                    isRunningCompletionAnimation = false
                }
            })
            // The flag is raised before start, so timer updates that arrive while the animator
            // runs are already blocked.
            isRunningCompletionAnimation = true
            start()
        }
    }
}
