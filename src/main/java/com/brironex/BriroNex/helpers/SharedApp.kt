package com.brironex.BriroNex.helpers

import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties

/** The app a show was shared to (its package name, as the share chooser reports it). */
class SharedApp(val name: String) : AnalyticsClass {
    override fun getAnalyticsProperties(): Properties = propertiesOf("share_via" to name)
}
