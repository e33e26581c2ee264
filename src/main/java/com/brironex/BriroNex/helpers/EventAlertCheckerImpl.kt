package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.repositories.AlertHubRepository
import com.brironex.BriroNex.repositories.AlertHubRepositoryImpl
import com.brironex.BriroNex.repositories.AlertHubStorage
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.EventAlert
import com.brironex.data.contentful.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class EventAlertCheckerImpl(
    private val storage: AlertHubStorage = AlertHubStorage.getInstance(),
    private val repository: AlertHubRepository = AlertHubRepositoryImpl.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val resolverParams: () -> AlertHubResolverParams = { AlertHubResolverParams.snapshot() },
) : EventAlertChecker {
    companion object

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val userListener = object : SimpleUserListener() {
        override fun onUserLogin(login: Boolean) {
            if (!login) return
            // Run immediately, then again after a delay.
            checkOnForeground()
            scope.launch {
                delay(4000)
                checkOnForeground()
            }
        }
    }

    private val locationsListener = object : SimpleLocationsListener() {
        override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {
            checkOnForeground(locationId = newLocation?.id)
        }
    }

    init {
        userManager.addListener(userListener)
        locationsManager.addListener(locationsListener)

        // Skip the current value and process every later alert list for the
        // current location.
        scope.launch {
            repository.alerts.drop(1).collect { alerts ->
                val locationId = locationsManager.currentLocation?.id ?: return@collect
                processFreshAlerts(locationId, alerts)
            }
        }
    }

    override fun checkOnForeground(locationId: Int?) {
        if (!GrowthBookBoolean.EnableAlertHub.isEnabled()) {
            TTLogger.debug("EventAlertChecker: skipped, feature flag off")
            return
        }
        val location = locationId ?: locationsManager.currentLocation?.id ?: run {
            TTLogger.debug("EventAlertChecker: skipped, no location")
            return
        }

        TTLogger.debug(
            "EventAlertChecker: refreshing",
            mapOf(
                "locationId" to location.toString(),
                "isLoggedIn" to userManager.isLoggedIn().toString(),
            )
        )

        repository.refresh(location, null, false)
    }

    fun processFreshAlerts(locationId: Int, alerts: List<EventAlert>) {
        if (alerts.isEmpty()) return

        // Only alerts with a displayable image are compared against the stored ids.
        // When nothing is stored yet, the ids are only saved.
        val previousIds = storage.getEventAlertIds(locationId)
        val displayableAlerts = alerts.filter { AlertHubFeedBuilder.hasDisplayableImage(it) }
        if (previousIds.isEmpty()) {
            storage.setEventAlertIds(locationId, displayableAlerts.map { it.id }.toSet())
            return
        }

        val isLoggedIn = userManager.isLoggedIn()
        val params = resolverParams()
        val forYouAlerts = displayableAlerts.filter { !isLoggedIn || isForYou(it, params) }
        val hasFreshForYou = forYouAlerts.any { it.id !in previousIds }

        TTLogger.debug(
            "EventAlertChecker: processed alerts",
            mapOf(
                "locationId" to locationId.toString(),
                "alertCount" to alerts.size.toString(),
                "storedCount" to previousIds.size.toString(),
                "isLoggedIn" to isLoggedIn.toString(),
                "hasFreshForYou" to hasFreshForYou.toString(),
            )
        )

        if (hasFreshForYou) {
            storage.setHasUnreadForYouEventAlerts(true)
        }
    }

    fun isForYou(alert: EventAlert, params: AlertHubResolverParams): Boolean =
        AlertHubTabResolver.resolve(alert, params).isForYou
}
