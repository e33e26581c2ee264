/*
 * Counts down from a duration in milliseconds and shows up to three adjacent units (day, hour,
 * minute, second) in three section views with separators between them. Setting
 * startingTimeMilliseconds cancels any running timer, chooses and labels the units from the
 * starting value, then starts a CountDownTimer that ticks once a second. Each tick splits the
 * remaining time again and refreshes only the visible views, matching them by their stored type.
 * The chosen units stay fixed until the property is set again, and onCountdownFinished runs when
 * the timer ends.
 */
package com.brironex.ui.view.countdown

import android.content.Context
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.R
import com.brironex.ui.view.showOrHideWithCondition

class KondoCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    init {
        inflate(context, R.layout.view_kondo_countdown, this)
    }
    
    /**
     * One unit's whole count paired with the section type that displays it.
     */
    private data class TimeSection(val time: Long, val type: CountdownSectionView.Type)
    
    var onCountdownFinished: () -> Unit = {}
    var startingTimeMilliseconds: Long = 0
        set(value) {
            field = value
            // Cancelling first keeps an old timer from overwriting the views alongside the new
            // one; setUpViews runs before startTimer so the views carry their types before the
            // first tick.
            stopTimer()
            setUpViews(value)
            startTimer(value)
        }
    
    private var countDownTimer: CountDownTimer? = null
    
    fun stopTimer() { countDownTimer?.cancel() }
    
    private fun startTimer(startingTime: Long) {
        // The interval is one second, and onTick receives the remaining milliseconds.
        countDownTimer = object: CountDownTimer(startingTime, DateUtils.SECOND_IN_MILLIS) {
            override fun onFinish() {
                onCountdownFinished()
            }
            
            override fun onTick(millisUntilFinished: Long) {
                updateTimeViews(millisUntilFinished)
            }
        }.start()
    }
    
    /**
     * Splits a duration into whole units, with hours limited to 0–23 because they come from the
     * remainder of a day. Example: 90,061,000 ms gives 1 day, 3,661,000 ms left, so 1 hour, 1
     * minute, 1 second.
     */
    private fun getTimeSections(time: Long): List<TimeSection> {
        var timeLeft = time
        val daysLeft = timeLeft / DateUtils.DAY_IN_MILLIS
        timeLeft = time % DateUtils.DAY_IN_MILLIS
        val secondsLeft = (timeLeft % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS
        return listOf(
            TimeSection(daysLeft, CountdownSectionView.Type.DAY),
            TimeSection(timeLeft / DateUtils.HOUR_IN_MILLIS, CountdownSectionView.Type.HOUR),
            TimeSection(
                (timeLeft % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS,
                CountdownSectionView.Type.MINUTE
            ),
            TimeSection(secondsLeft, CountdownSectionView.Type.SECOND)
        )
    }
    
    private fun setUpViews(startingTime: Long) {
        val timeSections = getTimeSections(startingTime)
        
        val day = getSectionByType(timeSections, CountdownSectionView.Type.DAY)
        val hour = getSectionByType(timeSections, CountdownSectionView.Type.HOUR)
        val minute = getSectionByType(timeSections, CountdownSectionView.Type.MINUTE)
        val second = getSectionByType(timeSections, CountdownSectionView.Type.SECOND)
        
        // getTimeSections includes every type, so this return only guards the nullable lookups.
        if (day == null || hour == null || minute == null || second == null) return
        
        // Show up to three sections, starting from the largest non-zero unit
        val timeLeft = when {
            day.time > 0 -> listOf(day, hour, minute)
            hour.time > 0 -> listOf(hour, minute, second)
            minute.time > 0 -> listOf(minute, second)
            second.time > 0 -> listOf(second)
            else -> return
        }
        
        // The smallest view and second separator appear only for three units, the middle view and
        // first separator for two or more.
        findViewById<CountdownSectionView>(R.id.smallest_time_view).showOrHideWithCondition(
            predicate = { timeLeft.size == 3 },
            action = { it.apply {
                type = timeLeft[2].type
                setNumber(timeLeft[2].time.toInt())
            }})
        findViewById<ConstraintLayout>(R.id.second_separator).showOrHideWithCondition(
            predicate = { timeLeft.size == 3 })
        findViewById<CountdownSectionView>(R.id.middle_time_view).showOrHideWithCondition(
            predicate = { timeLeft.size >= 2 },
            action = { it.apply {
                type = timeLeft[1].type
                setNumber(timeLeft[1].time.toInt())
            }})
        findViewById<ConstraintLayout>(R.id.first_separator).showOrHideWithCondition(
            predicate = { timeLeft.size >= 2 })

        // The biggest view is always shown and takes the largest non-zero unit.
        findViewById<CountdownSectionView>(R.id.biggest_time_view).apply {
            type = timeLeft[0].type
            setNumber(timeLeft[0].time.toInt())
        }
    }
    
    /**
     * Because each view keeps its original type, a countdown started at 2 days keeps showing day,
     * hour and minute even after the days reach zero.
     */
    private fun updateTimeViews(currentTime: Long) {
        val timeSections = getTimeSections(currentTime)
        
        listOf(
            findViewById<CountdownSectionView>(R.id.smallest_time_view),
            findViewById<CountdownSectionView>(R.id.middle_time_view),
            findViewById<CountdownSectionView>(R.id.biggest_time_view)
        )
            .filter { it.visibility == VISIBLE }
            .forEach {
                val section = getSectionByType(timeSections, it.type)
                if (section != null) {
                    it.setNumber(section.time.toInt())
                }
            }
    }
    
    private fun getSectionByType(sections: List<TimeSection>, type: CountdownSectionView.Type): TimeSection? {
        return sections.find { it.type == type }
    }
}
