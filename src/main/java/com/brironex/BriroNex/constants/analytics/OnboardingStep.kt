/*
 * Onboarding pages as Screen values; each object passes its page title to Screen's constructor as
 * the name.
 */
package com.brironex.BriroNex.constants.analytics

sealed class OnboardingStep(name: String) : Screen(name) {
    object Welcome : OnboardingStep("Welcome Back")
    object Offers : OnboardingStep("Exclusive Offers")
    object Trust : OnboardingStep("Buy With Confidence")
    object Location : OnboardingStep("Find Shows Near You")
}
