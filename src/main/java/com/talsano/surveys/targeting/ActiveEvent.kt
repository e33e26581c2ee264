package com.talsano.surveys.targeting

/** An app event that was invoked at invokeTimeMs. */
data class ActiveEvent(val name: String, val invokeTimeMs: Long)

/** A screen the user is on since timeOfCreationMs. */
data class ActiveScreen(val screenName: String, val timeOfCreationMs: Long)

/** Calls back each time the survey re-check interval passes while the app is in the foreground. */
interface TimeIntervalTargeting {
    fun setOnTimePassed(onTimePassed: () -> Unit)
    fun start()
    fun clear()
}
