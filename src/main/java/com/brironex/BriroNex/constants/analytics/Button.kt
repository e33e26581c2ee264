/*
 * Labels tappable buttons for analytics: each object carries its visible text, and
 * getAnalyticsProperties wraps that text in a Properties map with the single key button_text. The
 * screen-specific subclasses in this package inherit this reporting.
 */
package com.brironex.BriroNex.constants.analytics

import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf

sealed class Button(val name: String) : AnalyticsClass {
    override fun getAnalyticsProperties(): Properties {
        return propertiesOf(
            "button_text" to name
        )
    }

    object LearnMore : Button("Learn More")
    object Skip : Button("Skip")
    object Next : Button("Next")
    object LogIn : Button("Log in")
    object SignUp : Button("Sign up")
    object TermsOfUse : Button("Terms of use")
    object ShowMore : Button("Show more")
}
