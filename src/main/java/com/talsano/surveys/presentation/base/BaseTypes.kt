package com.talsano.surveys.presentation.base

import android.os.SystemClock
import android.view.View
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** Closes the survey screen when the display engine ends the survey. */
interface ActivityFinishListener {
    fun finishActivity()
}

/** Keeps UI state across configuration changes; onCleared runs when the screen really finishes. */
internal open class BaseViewModel {
    open fun onCleared() {}
}

/** Ignores clicks that come within 500 ms of the last one it handled. */
abstract class DebouncingOnClickListener : View.OnClickListener {
    private var lastClickMs = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickMs < DEBOUNCE_MS) return
        lastClickMs = now
        doClick(v)
    }

    abstract fun doClick(v: View)

    private companion object {
        const val DEBOUNCE_MS = 500L
    }
}

/** What answering point currentPointId leads to: nextPointId from the survey logic, or null for the next in order. */
data class SurveyAnswerAction(
    val answers: List<SurveyAnswer>,
    val nextPointId: Long?,
    val currentPointId: Long,
) {
    constructor(answer: SurveyAnswer, nextPointId: Long?, currentPointId: Long) :
        this(listOf(answer), nextPointId, currentPointId)
}
