package com.brironex.BriroNex.helpers

import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties

/** How a customer signed in (email, or an outside account); reported as account_type. */
enum class OauthType(val analyticsName: String) : AnalyticsClass {
    EMAIL("EMAIL"),
    FACEBOOK("FACEBOOK"),
    GOOGLE("GOOGLE");

    override fun getAnalyticsProperties(): Properties = propertiesOf("account_type" to analyticsName)
}
