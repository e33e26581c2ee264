/*
 * Holds nullable, mutable location fields and exposes them as two keyed views, request parameters
 * and analytics properties, carrying the same values.
 */
package com.brironex.BriroNex.manager.locations

import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf

class CloudfrontLocationInfo(
        var postalCode: String?,
        var city: String?,
        var regionName: String?,
        var regionCode: String?,
        var countryName: String?,
        var countryCode: String?,
        var latitude: Double?,
        var longitude: Double?
): AnalyticsClass {

    /**
     * Keys match the property names, and null fields stay in the map as null values.
     */
    fun getRequestParameters(): Map<String, Any?> {
        return mapOf(
                "city" to city,
                "countryCode" to countryCode,
                "countryName" to countryName,
                "latitude" to latitude,
                "longitude" to longitude,
                "postalCode" to postalCode,
                "regionCode" to regionCode,
                "regionName" to regionName
        )
    }

    /**
     * Here countryName and regionName appear under the keys "country" and "region", so changing a
     * key in one view does not change the other.
     */
    override fun getAnalyticsProperties(): Properties? = propertiesOf(
                "city" to city,
                "countryCode" to countryCode,
                "country" to countryName,
                "latitude" to latitude,
                "longitude" to longitude,
                "postalCode" to postalCode,
                "regionCode" to regionCode,
                "region" to regionName
        )
}
