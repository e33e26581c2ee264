/*
 * Sends analytics events to a tracking server as GET requests that carry all their properties in
 * the query string. track merges fixed common properties, the current location id and the
 * anonymous id with the event's own properties, then builds the URL synchronously. It sends the
 * request on a background IO coroutine, where failures are only logged. Event subclasses set a
 * name and a property map and can send themselves through track.
 */
package com.brironex.BriroNex.analytics

import com.brironex.BriroNex.extensions.snakeCase
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.utils.ServerUtils
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TTGTracker {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    sealed class Event(val name: String, val properties: Map<String, Any>) {
        class ExperimentViewed(experimentId: String, variationId: Int) : Event(
            name = "Experiment Viewed",
            properties = mapOf(
                "experimentId" to experimentId,
                "variationId" to variationId,
            )
        )

        fun track() = track(this)
    }

    val shouldNotTrack: Boolean
        get() = false

    fun getCommonProperties() = mapOf(
        "pointOfSale" to "android",
        "retailerId" to 1,
    )

    fun track(event: Event, requestTimeoutMillis: Int = 5000) {
        if (shouldNotTrack) return

        // Enrichment and URL building run on the caller's thread, so an unset tracking URL throws
        // to the caller; only exceptions from the network send are caught below.
        val enrichedProperties = enrichProperties(event.properties)
        val eventName = event.name
        val url = buildUrlWithParameters(eventName, enrichedProperties)

        coroutineScope.launch {
            try {
                sendTrackingRequest(url, eventName, requestTimeoutMillis)
            } catch (e: Exception) {
                Timber.e("Track $eventName failed with exception: $e")
            }
        }
    }

    fun enrichProperties(
        properties: Map<String, Any>,
        locationsManager: LocationsManager = LocationsManager.getInstance(),
        segmentAnalytics: SegmentAnalytics = SegmentAnalytics
    ): Map<String, Any> = buildMap {
        putAll(getCommonProperties())

        locationsManager.currentLocation?.let { location ->
            if (location.id != -1) put("locationId", location.id)
        }

        segmentAnalytics.getAnonymousId()?.takeIf { id -> id.isNotEmpty() }
            ?.let { put("anonymousId", it) }

        // Event properties are put last, so they replace any common, location or anonymous-id
        // entry with the same key; for example, an event property pointOfSale overrides the
        // default android.
        putAll(properties)
    }

    fun buildUrlWithParameters(eventName: String, properties: Map<String, Any>): String {
        val baseUrl = ServerUtils.ttgTrackerUrl?.let { "$it/t/${eventName.snakeCase}" }
            ?: error("Tracking URL is not set")

        // Keys pass through snakeCase and values through toString, then both are UTF-8 URL-encoded
        // and joined with &; an empty map leaves the URL ending in ?.
        val queryParams = properties.map { (key, value) ->
            "${URLEncoder.encode(key.snakeCase, "UTF-8")}=${URLEncoder.encode(value.toString(), "UTF-8")}"
        }.joinToString("&")

        return "$baseUrl?$queryParams"
    }

    suspend fun sendTrackingRequest(urlWithParameters: String, eventName: String, requestTimeoutMillis: Int) {
        val url = URL(urlWithParameters)
        withContext(Dispatchers.IO) {
            val connection = url.openConnection() as HttpURLConnection

            connection.apply {
                requestMethod = "GET"
                connectTimeout = requestTimeoutMillis
                readTimeout = requestTimeoutMillis
                setRequestProperty("Accept", "application/json")
            }

            try {
            val responseCode = connection.responseCode

            // Only 4xx and 5xx codes count as failures, and their error body is read and logged;
            // every other code is logged as success.
            if (responseCode in 400..599) {
                val errorMessage = connection.errorStream.bufferedReader().use { it.readText() }
                Timber.e("Track $eventName failed with errors: $errorMessage")
            } else {
                Timber.d("Track $urlWithParameters succeeded")
            }

            } finally {
                // The connection is closed even when reading the response code or the error body
                // throws.
                connection.disconnect()
            }
        }
    }
}
