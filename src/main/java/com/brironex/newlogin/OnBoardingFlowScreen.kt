/*
 * Lists the onboarding screens as singleton objects. Each carries an optional analytics label, and
 * Completed carries none.
 */
package com.brironex.newlogin

sealed class OnBoardingFlowScreen(val analyticsName: String?) {
    object Auth : OnBoardingFlowScreen("Login/Signup")
    object LocationPermission : OnBoardingFlowScreen("Location Permission")
    object UpcomingOrder : OnBoardingFlowScreen("Upcoming Order")
    object CitySurvey : OnBoardingFlowScreen("Preference Questions")
    /**
     * This step uses the same analytics label as CitySurvey, so both survey steps report under one
     * name.
     */
    object TheatreFrequency : OnBoardingFlowScreen("Preference Questions")
    object NotificationPermission : OnBoardingFlowScreen("Notification Permission")
    object Completed : OnBoardingFlowScreen(null)
}
