/*
 * Records analytics for the welcome-back screen and tells the view when to close it. Creating the
 * view model logs that the screen was viewed. Closing it posts OnClose to observers of event, then
 * logs the screen close with the given method.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.constants.analytics.OnboardingStep
import com.brironex.BriroNex.constants.analytics.WelcomeBackButton
import com.brironex.BriroNex.manager.SegmentManager

class WelcomeBackViewModel(private val segmentManager: SegmentManager = SegmentManager.getInstance()) : ViewModel() {

    open class Event {
        object OnClose : Event()
    }

    /**
     * Only this class can post to the mutable _event; the view sees it through the read-only
     * LiveData below.
     */
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    init {
        segmentManager.trackWelcomeBackViewed()
    }

    fun onCloseWelcomeScreen(closeMethod: AnalyticsFields.CloseMethod) {
        _event.postValue(Event.OnClose)
        segmentManager.trackScreenClose(OnboardingStep.Welcome, closeMethod, null)
        // Only a close through the main button also logs a StartBrowsing click; other close
        // methods log just the screen close.
        if (closeMethod == AnalyticsFields.CloseMethod.MAIN_BUTTON) {
            segmentManager.trackButtonClicked(OnboardingStep.Welcome, WelcomeBackButton.StartBrowsing)
        }
    }
}
