package com.brironex.BriroNex.helpers

import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties

/** The outside account a customer signed in with; reported as account_type. */
enum class OauthType(val analyticsName: String) : AnalyticsClass {
    FACEBOOK("FACEBOOK"),
    GOOGLE("GOOGLE");

    override fun getAnalyticsProperties(): Properties = propertiesOf("account_type" to analyticsName)
}
