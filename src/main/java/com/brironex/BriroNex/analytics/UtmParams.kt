package com.brironex.BriroNex.analytics

import android.net.Uri
import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf
import com.brironex.data.sanitize

/**
 * Class representing the parameters associated with a UTM link campaign. UTMs are used for
 * tracking and analyzing marketing campaigns.
 *
 * [campaign] - name of the specific campaign
 * [url] - this is the URL the user navigates to when intercepted by the campaign.
 * [referrerUrl] - this is the URL the user navigates from when intercepted by the campaign
 */
data class UtmParams(
    val medium: String?,
    val source: String?,
    val campaign: String?,
    val url: String?,
    val provider: String?,
    val referrerUrl: Uri?
) : AnalyticsClass {

    /**
     * Medium, source and name are nested under "campaign", and only that nested group goes through
     * sanitize. The referrer URI is sent as a string, or null.
     */
    override fun getAnalyticsProperties(): Properties = propertiesOf(
        "provider" to provider,
        "url" to url,
        "campaign" to propertiesOf(
            "medium" to medium,
            "source" to source,
            "name" to campaign,
        ).sanitize(),
        "referrer_url" to referrerUrl?.toString(),
    )
}
