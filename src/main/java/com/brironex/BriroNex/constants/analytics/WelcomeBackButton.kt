/*
 * The welcome-back button, reported through Button's button_text property.
 */
package com.brironex.BriroNex.constants.analytics

sealed class WelcomeBackButton(buttonText: String) : Button(buttonText) {
    object StartBrowsing : WelcomeBackButton("Start Browsing")
}
