/*
 * Segment middleware that reads the consent manager's current preferences on each event and adds
 * their analytics properties to the payload's context before passing it on.
 */
package com.brironex.BriroNex.analytics.middleware

import com.segment.analytics.Middleware
import com.brironex.BriroNex.analytics.privacy.ConsentManager
import com.brironex.BriroNex.utils.SegmentUtils

class AnalyticsConsentMiddleware(
    private val consentManager: ConsentManager
) : Middleware {
    override fun intercept(chain: Middleware.Chain) {
        val event = chain.payload()
        val updatedContext = SegmentUtils.enrichContext(
            event = event,
            properties = consentManager.currentPreferences.analyticsProperties
        )
        chain.proceed(updatedContext)
    }
}
