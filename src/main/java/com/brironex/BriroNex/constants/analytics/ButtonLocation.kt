/*
 * Tags where on a screen a button sits; the private name becomes the only entry, under
 * button_location.
 */
package com.brironex.BriroNex.constants.analytics

import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf

sealed class ButtonLocation(private val name: String) : AnalyticsClass {
    override fun getAnalyticsProperties(): Properties {
        return propertiesOf(
            "button_location" to name
        )
    }
}
