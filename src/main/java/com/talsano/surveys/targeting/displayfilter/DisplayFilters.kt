package com.talsano.surveys.targeting.displayfilter

/** Shows survey surveyId when one of the named events is invoked; a trigger's delay is in ms. */
data class EventDisplayFilter(val surveyId: String, val eventTriggers: List<EventTrigger>) {
    data class EventTrigger(val name: String, val settings: Settings) {
        data class Settings(val delay: Long?)
    }
}

/** Shows a survey once the user stays delayInSeconds on one of the screens. */
data class ScreenDisplayFilter(val screens: List<String>, val delayInSeconds: Int)
