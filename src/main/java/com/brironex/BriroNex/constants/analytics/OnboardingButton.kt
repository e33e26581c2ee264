/*
 * Onboarding buttons; each label reaches analytics through Button's button_text property.
 */
package com.brironex.BriroNex.constants.analytics

sealed class OnboardingButton(buttonText: String) : Button(buttonText) {
    object EnableLocation : OnboardingButton("Enable location")
    object SelectACity : OnboardingButton("Select a city")
}
