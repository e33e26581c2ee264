/*
 * Drives onboarding by turning user actions and location-manager callbacks into Event values
 * posted on a LiveEvent that the activity observes. A listener is registered in init and removed
 * in onCleared. It posts OnLocationReady on any location change. When the device location is
 * unsupported or cannot be fetched, it opens the location switcher with an error. If the user is
 * already logged in at construction, HandleAfterSignup is posted at once.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.brironex.BriroNex.activity.OnboardingActivity
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.data.contentful.Location

class NewOnboardingViewModel(
    private val userManager: UserManager = UserManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance()
) : ViewModel() {

    sealed class Event {
        class OnSelectSignUpOrLogIn(val shouldOpenToSignUp: Boolean) : Event()
        class OnScreenChange(val swapActionButtonsToLocation: Boolean, val currentScreen: OnboardingActivity.Screen) : Event()
        class OpenLocationSwitcher(val showError: Boolean) : Event()
        object OnLocationReady: Event()
        object HandleAfterSignup: Event()
    }

    /**
     * Shared by both device-location callbacks so that the error switcher opens at most once for
     * this view model; nothing resets it.
     */
    private var isDeviceLocationRefresh: Boolean = false

    private val locationsListener = object: SimpleLocationsListener() {
        override fun onLocationChanged(
            oldLocation: Location?,
            newLocation: Location?
        ) {
            _event.postValue(Event.OnLocationReady)
        }

        override fun onDeviceLocationUpdateSuccess(location: android.location.Location) {
            location?.let { deviceLocation ->
                val isCurrentLocationALocationWeSupport = locationsManager.selectCurrentLocationByDeviceLocation(deviceLocation)
                // A false result means no supported location matched the device position, so the
                // error switcher opens, unless an earlier callback already opened it.
                if (!isCurrentLocationALocationWeSupport) {
                    if (!isDeviceLocationRefresh) {
                        isDeviceLocationRefresh = true
                        openLocationSwitcher(true)
                    }
                }
            }
        }

        // A failure follows the same once-only rule: the first failure opens the error switcher,
        // and later failures are ignored.
        override fun onDeviceLocationUpdateFail() {
            if (isDeviceLocationRefresh) return
            isDeviceLocationRefresh = true
            openLocationSwitcher(true)
        }
    }

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    /**
     * This must stay below the _event declaration, because initializers run in source order and
     * posting from here would otherwise hit an uninitialized property.
     */
    init {
        locationsManager.addListener(locationsListener)
        if (isLoggedIn()) {
            onHandleSignUp()
        }
    }

    fun isLoggedIn(): Boolean {
        return userManager.isLoggedIn()
    }

    fun onScreenChange(currentScreen: OnboardingActivity.Screen) {
        // swapActionButtonsToLocation is true only when the screen is LOCATION.
        _event.postValue(Event.OnScreenChange(currentScreen == OnboardingActivity.Screen.LOCATION, currentScreen))
    }

    fun openLocationSwitcher(showError: Boolean) {
        _event.postValue(Event.OpenLocationSwitcher(showError))
    }

    fun onSelectSignUpOrLogIn(shouldOpenToSignUp: Boolean) {
        _event.postValue(Event.OnSelectSignUpOrLogIn(shouldOpenToSignUp))
    }

    fun onHandleSignUp() {
        _event.postValue(Event.HandleAfterSignup)
    }

    /**
     * Does nothing when no customer is loaded; otherwise it switches to the customer's home
     * location and posts OnLocationReady itself.
     */
    fun onHandleLogin() {
        val customer = userManager.customer
        customer?.let {
            locationsManager.changeLocation(it.homeLocationId)
            _event.postValue(Event.OnLocationReady)
        }
    }

    /**
     * Unregisters the listener added in init so that manager callbacks stop posting events once
     * the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        locationsManager.removeListener(locationsListener)
    }
}
