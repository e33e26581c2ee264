/*
 * Runs the first-run flow as a four-page ViewPager whose pages follow the Screen enum, with one
 * shared pair of buttons below it. Each page change goes to NewOnboardingViewModel, and its events
 * come back to relabel the buttons, open login, open the city picker, jump to the location page or
 * finish. DeviceLocationViewModel handles the automatic location path: it finishes on a device
 * location and falls back to the manual picker when location is off or not permitted. Permission
 * results reach it only through onRequestPermissionsResult, so that override is what closes the
 * loop.
 */
package com.brironex.BriroNex.activity

import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.onboarding.LocationFragment
import com.brironex.BriroNex.fragment.onboarding.OffersFragment
import com.brironex.BriroNex.fragment.onboarding.TrustFragment
import com.brironex.BriroNex.fragment.onboarding.WelcomeFragment
import com.brironex.BriroNex.helpers.DeviceLocationHelper
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.viewmodel.DeviceLocationViewModel
import com.brironex.BriroNex.viewmodel.NewOnboardingViewModel

/**
 * The first-run pages (welcome, trust, offers, then the city); it finishes with RESULT_OK once a
 * city is set.
 */
class OnboardingActivity : ActivityBase() {
    /**
     * Order here is page order, since the pager and the listener index Screen.entries by position
     * and HandleAfterSignup jumps by ordinal; reordering moves pages and that jump target.
     */
    enum class Screen { WELCOME, TRUST, OFFERS, LOCATION }

    private val viewModel: NewOnboardingViewModel by viewModels()
    private val deviceLocationViewModel: DeviceLocationViewModel by viewModels()
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        pager = findViewById(R.id.onboarding_pager)
        // Only the visible page is resumed; the page count comes from the enum, so a new Screen
        // value needs a matching branch in getItem.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = Screen.entries.size
            override fun getItem(position: Int): Fragment = when (Screen.entries[position]) {
                Screen.WELCOME -> WelcomeFragment()
                Screen.TRUST -> TrustFragment()
                Screen.OFFERS -> OffersFragment()
                Screen.LOCATION -> LocationFragment()
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The view model answers with OnScreenChange, which decides whether the buttons switch
            // to their location mode.
            override fun onPageSelected(position: Int) = viewModel.onScreenChange(Screen.entries[position])
        })
        // HandleAfterSignup moves the pager, which fires onPageSelected again, so the buttons are
        // reconfigured through the normal page-change path.
        viewModel.event.observe(this) { event ->
            when (event) {
                is NewOnboardingViewModel.Event.OnScreenChange -> configureButtons(event.swapActionButtonsToLocation)
                is NewOnboardingViewModel.Event.OnSelectSignUpOrLogIn -> openLogin(event.shouldOpenToSignUp)
                is NewOnboardingViewModel.Event.OpenLocationSwitcher -> openLocationSwitcher()
                is NewOnboardingViewModel.Event.HandleAfterSignup -> pager.currentItem = Screen.LOCATION.ordinal
                is NewOnboardingViewModel.Event.OnLocationReady -> finishWithSuccess()
            }
        }
        // Both dialog events fall back to the manual switcher, so a device with location off or no
        // permission can still pick a city.
        deviceLocationViewModel.event.observe(this) { event ->
            when (event) {
                is DeviceLocationViewModel.Event.OnGetDeviceLocation -> finishWithSuccess()
                is DeviceLocationViewModel.Event.OnLocationPermissionDenied -> DeviceLocationHelper.showRequestPermissionDialog(this)
                is DeviceLocationViewModel.Event.ShowTurnOnLocationDialog,
                is DeviceLocationViewModel.Event.ShowNoPermissionsDialog -> openLocationSwitcher()
            }
        }
        // Sets the first page's buttons directly rather than waiting for a page change.
        configureButtons(false)
    }

    /**
     * Both modes replace the text and the click listener of the same two buttons, so the last call
     * always wins. In location mode the primary button asks for permission and the secondary opens
     * the manual picker; otherwise the primary advances one page and the secondary passes false to
     * the view model's sign-up-or-log-in handler.
     */
    private fun configureButtons(location: Boolean) {
        val primary = findViewById<Button>(R.id.primary_button)
        val secondary = findViewById<Button>(R.id.secondary_button)
        if (location) {
            primary.setText(R.string.onboarding_location_primary_button)
            primary.setOnClickListener { DeviceLocationHelper.showRequestPermissionDialog(this) }
            secondary.setText(R.string.onboarding_location_secondary_button)
            secondary.setOnClickListener { viewModel.openLocationSwitcher(false) }
        } else {
            primary.setText(R.string.onboarding_next_button)
            primary.setOnClickListener { pager.currentItem = pager.currentItem + 1 }
            secondary.setText(R.string.onboarding_registration_primary_button_1)
            secondary.setOnClickListener { viewModel.onSelectSignUpOrLogIn(false) }
        }
    }

    /**
     * Only a RESULT_OK return reaches the view model; a cancelled login leaves the pager where it
     * was.
     */
    private fun openLogin(signUp: Boolean) {
        startActivityForResult(LoginSignUpActivity.newInstance(this, signUp, AnalyticsFields.Intent.SIGNUP)) { result ->
            if (result.resultCode == RESULT_OK) viewModel.onHandleLogin()
        }
    }

    /**
     * A location is applied only when the result is OK and the id is positive. For example, a back
     * press yields no data, the id falls back to 0, and nothing changes.
     */
    private fun openLocationSwitcher() {
        startActivityForResult(LocationSwitcherActivity.newInstance(this, LocationSwitcherActivity.State.SELECT_LOCATION)) { result ->
            val locationId = result.data?.getIntExtra("chosen_location", 0) ?: 0
            if (result.resultCode == RESULT_OK && locationId > 0) LocationsManager.getInstance().changeLocation(locationId)
        }
    }

    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Forwarding the grant results lets the view model answer with a device location or with a
     * denial event observed in onCreate.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        deviceLocationViewModel.onRequestPermissionsResult(requestCode, grantResults)
    }
}
