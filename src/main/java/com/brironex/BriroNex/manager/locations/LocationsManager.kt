/*
 * Keeps the app's list of selectable locations, the chosen current location, a geosegment for that
 * location and the latest device fix, and reports changes to registered listeners. loadLocations
 * sends a geolocation request and a locations request together; the locations callback replaces
 * the list, refreshes the current entry, requests a geosegment and applies any id deferred by
 * changeLocation(Int). Each geosegment request gets an increasing id so only the newest reply is
 * kept, and one sent before geolocation info exists is marked for a refetch that the geolocation
 * callback triggers. Device fixes arrive through DeviceLocationGetter and schedule the next
 * refresh on a main-thread Handler. initialize must run first, because the current location and
 * the getter are lateinit.
 */
package com.brironex.BriroNex.manager.locations

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.Status
import com.brironex.BriroNex.helpers.LocationStorageHelper
import com.brironex.BriroNex.manager.ObservableBase
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.contentful.Location
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCallBase
import com.brironex.server.api.call.content.ApiGetGeoSegment
import com.brironex.server.api.call.content.ApiGetGeolocation
import com.brironex.server.api.call.content.ApiGetLocations
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiGeoSegmentParser
import com.brironex.server.api.response.parser.content.ApiGeolocationParser
import com.brironex.server.api.response.parser.content.ApiLocationsParser

object LocationsManager : ObservableBase<LocationsManager.LocationsListener>() {
    interface LocationsListener {
        fun onLocationsLoadSuccess(locations: ArrayList<Location>?)
        fun onLocationsLoadFail(errorResponse: ServerResponse)
        fun onLocationChanged(oldLocation: Location?, newLocation: Location?)
        fun onDeviceLocationUpdateSuccess(newLocation: android.location.Location)
        fun onDeviceLocationUpdateFail()
    }

    /**
     * Also serves as the guard that makes initialize run only once.
     */
    private lateinit var mContext: Context

    private var mLocations: ArrayList<Location> = ArrayList()
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentLocation: Location

    /**
     * The most recent locations call, which isLoadingLocations checks so that a second
     * loadLocations is ignored while one is in flight.
     */
    private var mApiLoadLocation: ApiCallBase<*>? = null

    val geosegment: String?
        get() = mCurrentGeosegment

    var locationInfoMap: CloudfrontLocationInfo? = null
        private set

    private var mCurrentGeosegment: String? = null
    private var mNetworkDeviceLocationEstimate: android.location.Location? = null
    /**
     * Set when a geosegment request went out without locationInfoMap, and cleared only by a
     * successful reply to a request that had it.
     */
    private var mGeosegmentNeedsRefetch = false
    private var mLatestGeosegmentRequestId = 0

    private var mLastDeviceLocation: android.location.Location? = null

    private lateinit var mDeviceLocationGetter: DeviceLocationGetter

    /**
     * A location id that changeLocation(Int) could not resolve because the list was empty, applied
     * after the next successful load.
     */
    private var mLocationIdToSetAfterLoad = INVALID_LOCATION_ID
    /**
     * Set when a device fix arrived before any locations were loaded, so the suggestion check runs
     * again after the load.
     */
    private var mCheckSuggestionFlag = false

    private val mHandler = Handler(Looper.getMainLooper())
    private val mRefreshDeviceLocationRunnable = Runnable { this.refreshDeviceLocation() }

    @JvmStatic
    fun getInstance(): LocationsManager = this

    /**
     * hadGeoParams is captured when the request is sent, so a reply only clears the refetch mark
     * if its own request carried the geolocation info.
     */
    fun getGeosegmentFromCurrentLocation() {
        val hadGeoParams = locationInfoMap != null
        mGeosegmentNeedsRefetch = locationInfoMap == null

        // For example, two quick calls get ids 1 and 2, and a late reply to request 1 is then
        // dropped in both callbacks.
        val requestId = ++mLatestGeosegmentRequestId
        ApiGetGeoSegment(mCurrentLocation.id, locationInfoMap, object : ApiCallback<ApiGeoSegmentParser> {
            override fun onSuccess(call: ServerCallBase<*>, parsed: ApiGeoSegmentParser) {
                if (requestId != mLatestGeosegmentRequestId) return
                mCurrentGeosegment = parsed.geosegment
                if (hadGeoParams) mGeosegmentNeedsRefetch = false
            }

            override fun onFail(call: ServerCallBase<*>, errorResponse: ServerResponse) {
                if (requestId != mLatestGeosegmentRequestId) return
                TTLogger.error(
                    "Geosegment API failed",
                    null,
                    mapOf(
                        "status_code" to errorResponse.responseCode,
                        "error" to (errorResponse.errorMessage ?: ""),
                    ),
                )
            }
        }).send()
    }

    val locations: ArrayList<Location>
        get() = mLocations
    val currentLocation: Location
        @JvmName("currentLocation") get() = mCurrentLocation
    fun getCurrentLocation() = mCurrentLocation
    val isLoadingLocations: Boolean
        get() = mApiLoadLocation != null && mApiLoadLocation!!.isInProgress

    val sortedLocations: ArrayList<Location>
        get() {
            // Sorts the backing list in place and returns the same instance, so locations is left
            // sorted by name as well.
            mLocations.sortBy { it.name }
            return mLocations
        }

    @JvmStatic
    fun initialize(context: Context) {
        if (::mContext.isInitialized) return

        mContext = context.applicationContext

        val prefs = PreferencesManager.getInstance().sharedPreferences
        mCurrentLocation = LocationStorageHelper.loadLocationFromPreferences(prefs)
        getLastDeviceLocationFromPreferences()
        mDeviceLocationGetter = DeviceLocationGetter(mContext, mDeviceLocationCallback)
    }

    fun loadGeolocation() {
        // Cleared before sending, so geosegment requests made while this is pending go out without
        // it and are marked for a refetch.
        locationInfoMap = null
        mNetworkDeviceLocationEstimate = null

        ApiGetGeolocation(mGeolocationCallback).send()
    }

    fun loadLocations() {
        if (isLoadingLocations) return

        loadGeolocation()

        val apiGetLocations = ApiGetLocations(mLocationsCallback)
        apiGetLocations.send()

        // Stored after send so that isLoadingLocations can report the call as in progress.
        mApiLoadLocation = apiGetLocations
    }

    fun loadLocationsIfEmpty() {
        if (mLocations.isEmpty()) loadLocations()
    }

    fun changeLocation(newLocation: Location) {
        val prevLocation = mCurrentLocation
        mCurrentLocation = newLocation

        // save
        val pref = PreferencesManager.getInstance().sharedPreferences
        // Saved before the geosegment request and the listener call, so a restart restores the new
        // choice even if those later steps fail.
        LocationStorageHelper.saveLocationToPreferences(newLocation, pref)

        getGeosegmentFromCurrentLocation()

        notifyLocationChanged(prevLocation, newLocation)
    }

    fun changeLocation(newLocationId: Int) {
        // With no list to search, the id is kept and resolved in the locations success callback.
        if (mLocations.isEmpty()) {
            mLocationIdToSetAfterLoad = newLocationId
            loadLocations()
        } else {
            mLocationIdToSetAfterLoad = INVALID_LOCATION_ID
            // An id missing from the list is ignored, leaving the current location unchanged and
            // sending no notification.
            getLocationForId(newLocationId)?.let { changeLocation(it) }
        }
    }

    fun getLocationForId(locationId: Int): Location? {
        return mLocations.firstOrNull { it.id == locationId }
    }

    fun getLocationIdBySeoName(seoName: String): Int {
        // Matching ignores case; returns INVALID_LOCATION_ID when no location matches.
        return mLocations.find { seoName.equals(it.seoName, ignoreCase = true) }?.id ?: INVALID_LOCATION_ID
    }

    fun updateCurrentLocationFromServer(locations: ArrayList<Location>) {
        // Swaps in the server's copy of the same id so its fields are current; if the id is
        // absent, the stored location stays.
        locations.find { it.id == mCurrentLocation.id }?.let { mCurrentLocation = it }
    }

    fun selectCurrentLocationByDeviceLocation(location: android.location.Location): Boolean {
        val deviceLocation = getAppLocationByDeviceLocation(location)
        if (deviceLocation != null) {
            changeLocation(deviceLocation)
            return true
        }
        return false
    }

    @JvmOverloads
    fun getAppLocationByDeviceLocation(location: android.location.Location?, mustBeInRange: Boolean = true): Location? {
        if (location == null) return null

        // Starts at the largest float so the first qualifying location always becomes the closest;
        // an empty list returns null.
        var minDistance = Float.MAX_VALUE
        var deviceLocation: Location? = null

        mLocations.forEach {
            val distance = distanceBetweenLocations(it, location)
            // Distance is in metres and the radius in kilometres; with a 5 km radius, a fix 4,200
            // m away qualifies and one 5,100 m away does not, unless mustBeInRange is false.
            if ((!mustBeInRange || distance <= it.rangeRadiusKm * 1000)) {
                // Strict comparison keeps the earlier location when two are the same distance
                // away.
                if (distance < minDistance) {
                    minDistance = distance
                    deviceLocation = it
                }
            }
        }

        return deviceLocation
    }

    fun refreshDeviceLocation() {
        // Skips the call while a request is already running, so repeated refreshes do not stack
        // requests.
        if (!mDeviceLocationGetter.isGettingLocation) {
            mDeviceLocationGetter.get()
        }
    }

    val isGettingDeviceLocation: Boolean
        get() = mDeviceLocationGetter.isGettingLocation

    val isLastLocationExpired: Boolean
        get() {
            mLastDeviceLocation?.let {
                // The fix time is in milliseconds since the epoch, so a fix taken 61 minutes ago
                // counts as expired; with no fix at all the result is expired.
                return System.currentTimeMillis() - it.time > DEVICE_LOCATION_STALE_MS
            }
            return true
        }

    fun getDeviceLastLocation(): android.location.Location? {
        return if (isLastLocationExpired) null else mLastDeviceLocation
    }

    fun setDeviceLocation(location: android.location.Location) {
        // A fix older than the stored one is dropped without rescheduling; one with an equal time
        // is accepted.
        mLastDeviceLocation?.let { if (location.time < it.time) return }

        // Each accepted fix pushes the next refresh out to a full interval from now.
        delayRefreshDeviceLocation(DEVICE_UPDATE_INTERVAL)

        mLastDeviceLocation = location
        turnOnSuggestionFlagIfNeeded(location)
        notifyDeviceLocationUpdateSuccess(location)
    }

    fun turnOnSuggestionFlagIfNeeded(location: android.location.Location?) {
        location ?: return

        // The nearest location cannot be found yet, so the check is deferred until the locations
        // load succeeds.
        if (mLocations.isEmpty()) {
            mCheckSuggestionFlag = true
            return
        }
        mCheckSuggestionFlag = false

        val deviceLocation = getAppLocationByDeviceLocation(location)
        val lastSuggestedLocationId = PreferencesManager.getInstance().getInt(LAST_SUGGESTED_LOCATION_ID, -1)
        // When the device is in range of no location, or of one other than the last suggested, the
        // suggestion is shown again and the stored suggested id is reset.
        if (deviceLocation == null || deviceLocation.id != lastSuggestedLocationId) {
            PreferencesManager.getInstance().putBoolean(SHOW_LOCATION_SUGGESTION, true)
            PreferencesManager.getInstance().putInt(LAST_SUGGESTED_LOCATION_ID, -1)
        }
    }

    fun delayRefreshDeviceLocation(delayTime: Long) {
        // Removing first keeps at most one refresh pending, so the latest delay replaces any
        // earlier one.
        mHandler.removeCallbacks(mRefreshDeviceLocationRunnable)
        mHandler.postDelayed(mRefreshDeviceLocationRunnable, delayTime)
    }

    // -----------------------------------------------------//
    // region: lastDeviceLocation
    fun getLastDeviceLocationFromPreferences() {
    }
    // endregion

    // -----------------------------------------------------//
    // region: actions
    private val mGeolocationCallback = object : ApiCallback<ApiGeolocationParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiGeolocationParser) {
            locationInfoMap = parsedResponse.cloudfrontLocationInfo
            mNetworkDeviceLocationEstimate = parsedResponse.viewerGeolocation
            // Repeats a geosegment request that was sent without geolocation info, now that the
            // info is available.
            if (mGeosegmentNeedsRefetch && locationInfoMap != null) {
                getGeosegmentFromCurrentLocation()
            }
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            locationInfoMap = null
            mNetworkDeviceLocationEstimate = null

            TTLogger.error(
                "Geolocation API failed",
                null,
                mapOf(
                    "status_code" to errorResponse.responseCode,
                    "error" to (errorResponse.errorMessage ?: ""),
                ),
            )
        }
    }

    private val mLocationsCallback = object : ApiCallback<ApiLocationsParser> {
        override fun onSuccess(apiCall: ServerCallBase<*>, parsedResponse: ApiLocationsParser) {
            // Replaces the list instead of merging, so locations removed on the server disappear.
            mLocations = parsedResponse.locations

            updateCurrentLocationFromServer(mLocations)
            getGeosegmentFromCurrentLocation()

            // A stale fix yields null, which makes the check return early and leaves the flag set.
            if (mCheckSuggestionFlag) turnOnSuggestionFlagIfNeeded(getDeviceLastLocation())

            notifyLocationsLoadSuccess(mLocations)
            // Runs after listeners have the new list; it resolves the deferred id against that
            // list.
            if (mLocationIdToSetAfterLoad != INVALID_LOCATION_ID) changeLocation(mLocationIdToSetAfterLoad)
        }

        override fun onFail(apiCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            // A failed load drops the deferred id rather than applying it after a later load.
            mLocationIdToSetAfterLoad = INVALID_LOCATION_ID
            notifyLocationsLoadFail(errorResponse)
        }
    }

    private val mDeviceLocationCallback = object : DeviceLocationGetter.DeviceLocationCallback {
        override fun onDeviceLocationSuccess(location: android.location.Location) {
            setDeviceLocation(location)
        }

        override fun onDeviceLastLocation(lastLocation: android.location.Location): Boolean {
            return true
        }

        override fun onDeviceLocationFailure(status: Status?) {
            // Retries sooner after a failure than after success: 5 minutes against 20.
            delayRefreshDeviceLocation(DEVICE_UPDATE_INTERVAL_FOR_FAILURE)
            notifyDeviceLocationUpdateFail()
        }

        override fun onDeviceLocationPermissionDenied() {}
    }

    // endregion

    // -----------------------------------------------------//
    // region: Notifications
    fun notifyLocationsLoadSuccess(locations: ArrayList<Location>) {
        notifyAll { listener -> listener.onLocationsLoadSuccess(locations) }
    }

    fun notifyLocationsLoadFail(errorResponse: ServerResponse) {
        notifyAll { listener -> listener.onLocationsLoadFail(errorResponse) }
    }

    fun notifyLocationChanged(oldLocation: Location, newLocation: Location) {
        notifyAll { listener -> listener.onLocationChanged(oldLocation, newLocation) }
    }

    fun notifyDeviceLocationUpdateSuccess(location: android.location.Location) {
        notifyAll { listener -> listener.onDeviceLocationUpdateSuccess(location) }
    }

    fun notifyDeviceLocationUpdateFail() {
        notifyAll { listener -> listener.onDeviceLocationUpdateFail() }
    }

    // endregion

    fun distanceBetweenLocations(lhsLocation: Location, rhsLocation: android.location.Location): Float {
        // Only the coordinates are copied, which is all distanceTo uses.
        val lhs = android.location.Location("")
        lhs.latitude = lhsLocation.latitude
        lhs.longitude = lhsLocation.longitude

        // distanceTo returns the distance in metres.
        return rhsLocation.distanceTo(lhs)
    }

    private const val INVALID_LOCATION_ID = -1
    private const val LAST_SUGGESTED_LOCATION_ID = "last_suggested_location_id"
    private const val SHOW_LOCATION_SUGGESTION = "show_location_suggestion"
    private const val DEVICE_UPDATE_INTERVAL = 20 * 60 * 1000L // 20 minutes
    private const val DEVICE_UPDATE_INTERVAL_FOR_FAILURE = 5 * 60 * 1000L
    /**
     * One hour: fixes older than this count as expired for suggestions and getDeviceLastLocation.
     */
    private const val DEVICE_LOCATION_STALE_MS = 60 * 60 * 1000L
}
