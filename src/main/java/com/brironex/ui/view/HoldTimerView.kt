/*
 * Inflates a compact hold-timer layout and, on each assignment of remainingHoldSeconds, writes
 * whole minutes and zero-padded seconds into its two text views.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brironex.BriroNex.R

class HoldTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_hold_timer, this)
    }

    var remainingHoldSeconds = 0L
        set(value) {
            field = value
            updateTimerText(value)
        }

    private fun updateTimerText(remainingHoldSeconds: Long) {
        // A negative value is kept in the field but skipped here, so the previous time stays on
        // screen.
        if (remainingHoldSeconds < 0) return

        // For 59 seconds, the views show "0" and "59"; for 61 seconds, they show "1" and "01".
        val minutes = remainingHoldSeconds / 60
        val seconds = remainingHoldSeconds % 60

        findViewById<TextView>(R.id.hold_timer_minutes).text = minutes.toString()
        findViewById<TextView>(R.id.hold_timer_seconds).text = String.format("%02d", seconds)
    }
}
