package com.brironex.BriroNex.constants

import com.brironex.data.contentful.Location
import com.brironex.BriroNex.utils.ServerUtils

/** The website's terms and privacy pages, in the country section of the given location. */
object PrivacyAndTermsConstants {
    @JvmStatic
    fun getTermsUrl(location: Location?): String = pageUrl(location, "terms")

    @JvmStatic
    fun getPrivacyPolicyUrl(location: Location?): String = pageUrl(location, "privacy")

    private fun pageUrl(location: Location?, page: String): String {
        val country = location?.seoCountryName?.takeIf { it.isNotBlank() }?.let { "/$it" } ?: ""
        return "${ServerUtils.briroNexWebsiteUrl}$country/$page"
    }
}
