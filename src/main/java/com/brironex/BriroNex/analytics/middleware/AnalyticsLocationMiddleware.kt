/*
 * Segment middleware that enriches each event in two steps. Location properties from
 * LocationsManager go into the event properties, and geolocation data nested under a "location"
 * key goes into the context. The second step works on the result of the first, so both additions
 * reach chain.proceed.
 */
package com.brironex.BriroNex.analytics.middleware

import com.segment.analytics.Middleware
import com.segment.analytics.Properties
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.utils.SegmentUtils
import com.brironex.data.propertiesOf
import com.brironex.data.sanitize

class AnalyticsLocationMiddleware(private val locationsManager: LocationsManager) : Middleware {
    override fun intercept(chain: Middleware.Chain) {
        val payload = chain.payload()
        val properties = getLocationProperties()
        val enrichedProperties = SegmentUtils.enrichProperties(payload, properties)

        val contextProperties = getGeolocationProperties()
        val enrichedPayload = SegmentUtils.enrichContext(enrichedProperties, contextProperties)

        chain.proceed(enrichedPayload)
    }

    fun getLocationProperties(): Properties {
        // Falls back to empty Properties when there is no current location or its id is invalid,
        // and geosegment is added in either case.
        val analyticsProperties = locationsManager.currentLocation
            ?.takeIf { it.hasValidId }
            ?.analyticsProperties
            ?: Properties()
        analyticsProperties.put("geosegment", locationsManager.geosegment)
        return analyticsProperties
    }

    fun getGeolocationProperties(): Properties {
        return locationsManager.locationInfoMap
            ?.analyticsProperties
            ?.takeIf { it.isNotEmpty() }
            ?.let { propertiesOf("location" to it.sanitize())  }
            ?: Properties()
    }
}
