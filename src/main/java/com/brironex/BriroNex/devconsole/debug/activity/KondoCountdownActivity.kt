/*
 * Builds a debug screen in code for exercising the countdown view. A white vertical LinearLayout
 * holds a header label, the countdown, and then five buttons, stacked in the order they are added.
 * Each button works out a duration in milliseconds from two Calendar readings. It assigns that
 * duration to the countdown's startingTimeMilliseconds and rewrites the header to name the span.
 * When the countdown reports that it has finished, a short toast appears.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.px
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.countdown.KondoCountdownView
import java.util.Calendar

class KondoCountdownActivity: AppCompatActivity() {
    /**
     * These are assigned in onCreate before setUpButtons runs, so every click handler that reads
     * them finds them set.
     */
    lateinit var countdown: KondoCountdownView
    lateinit var headerText: FontTextView
    lateinit var container: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }

        setContentView(container, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))

        headerText = FontTextView(this).apply {
            setFont(FontUtils.Font.AktivGrotesk_Regular)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(this@KondoCountdownActivity, R.color.kondo_primary_text))
        }

        container.addView(headerText, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = 24.px
            bottomMargin = 24.px
            marginStart = 24.px
            marginEnd = 24.px
        })

        countdown = KondoCountdownView(this).apply {
            // This is called by the countdown view when it ends; it only shows a toast and leaves
            // the header text unchanged.
            onCountdownFinished = {
                Toast.makeText(this@KondoCountdownActivity, "Countdown Finished!", Toast.LENGTH_SHORT).show()
            }
        }

        container.addView(countdown, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            bottomMargin = 24.px
        })

        setUpButtons()
    }

    private fun setUpButtons() {
        Button(this).apply {
            text = "One minute"
            setOnClickListener {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance().apply {
                    add(Calendar.MINUTE, 1)
                }.timeInMillis

                // The value `then` is read after `now`, so the difference is 60000 ms plus the
                // time that elapsed between the two reads. With no elapsed time, the result is
                // 60000 - 1 = 59999.
                countdown.startingTimeMilliseconds = then - now.timeInMillis - 1
                headerText.text = "Countdown for 1 minute"
            }
        }.let {
            container.addView(it)
        }

        Button(this).apply {
            text = "Two minutes"
            setOnClickListener {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance().apply {
                    add(Calendar.MINUTE, 2)
                }.timeInMillis

                // No millisecond is subtracted here, so with no elapsed time between the reads the
                // value is exactly 120000.
                countdown.startingTimeMilliseconds = then - now.timeInMillis
                headerText.text = "Countdown for 2 minutes"
            }
        }.let {
            container.addView(it)
        }

        Button(this).apply {
            text = "One hour"
            setOnClickListener {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance().apply {
                    // Adding one HOUR gives 3600000 ms; after subtracting one, the result is
                    // 3599999.
                    add(Calendar.HOUR, 1)
                }.timeInMillis

                countdown.startingTimeMilliseconds = then - now.timeInMillis - 1
                headerText.text = "Countdown for 1 hour"
            }
        }.let {
            container.addView(it)
        }

        Button(this).apply {
            text = "One day"
            setOnClickListener {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance().apply {
                    // DAY_OF_MONTH moves the local calendar date. Across a daylight-saving change,
                    // the difference can therefore be 23 or 25 hours rather than 86400000 ms.
                    add(Calendar.DAY_OF_MONTH, 1)
                }.timeInMillis

                countdown.startingTimeMilliseconds = then - now.timeInMillis - 1
                headerText.text = "Countdown for 1 day"
            }
        }.let {
            container.addView(it)
        }

        Button(this).apply {
            text = "One week"
            setOnClickListener {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance().apply {
                    // With no daylight-saving change in the week, seven days give 604800000 - 1 =
                    // 604799999 ms.
                    add(Calendar.DAY_OF_MONTH, 7)
                }.timeInMillis

                countdown.startingTimeMilliseconds = then - now.timeInMillis - 1
                headerText.text = "Countdown for 1 week"
            }
        }.let {
            container.addView(it)
        }
    }
}
