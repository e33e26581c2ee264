/*
 * The activity runs a multi-screen onboarding flow in Compose. At startup it reads launch extras
 * into LoginSignUpViewModel, checks the location and notification permissions, and passes both
 * results to NewOnboardingViewModel, which then decides which screen sequence to follow. The
 * composable tree renders whatever screen the onboarding view model currently holds. Login,
 * sign-up and device-location LiveData events are observed with this activity as their owner.
 * Their loading state is mirrored into the onboarding view model, and a bottom-sheet host fragment
 * is raised for the email-check, sign-up and duplicate-account steps. A successful customer login
 * moves the flow past auth, and the Completed screen, a device-location result or the location
 * switcher ends the activity with RESULT_OK.
 */
package com.brironex.newlogin

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.LocationSwitcherActivity
import com.brironex.BriroNex.activity.WebViewActivity
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.debug.ExtraNotificationsSetup
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.fragment.LoginSignUpFormFragment
import com.brironex.BriroNex.fragment.LoginSignUpHostSheetFragment
import com.brironex.BriroNex.helpers.DeviceLocationHelper
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.DeviceLocationViewModel
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.data.PrivacyLaw
import com.brironex.newlogin.screens.AuthScreen
import com.brironex.newlogin.screens.CitySurveyScreen
import com.brironex.newlogin.screens.LocationPermissionScreen
import com.brironex.newlogin.screens.NotificationPermissionScreen
import com.brironex.newlogin.screens.TheatreFrequencyScreen
import com.brironex.newlogin.screens.UpcomingOrderScreen
import com.brironex.newlogin.utils.rememberRequestPermission
import com.brironex.newlogin.utils.requestLocationPermission
import com.brironex.newlogin.utils.requestNotificationPermission
import com.brironex.ui.compose.theme.KondoTheme

/**
 * Hosts the onboarding flow: shows the current [OnBoardingFlowScreen] from [NewOnboardingViewModel]
 * and reacts to login/sign-up and device location events.
 */
class NewOnboardingActivity : ActivityBase(), LoginSignUpFormFragment.Listener {

    /**
     * Both view models come from viewModels(), so they are scoped to this activity and shared by
     * every composable and observer below.
     */
    val viewModel: NewOnboardingViewModel by viewModels()
    val loginSignUpViewModel: LoginSignUpViewModel by viewModels()
    private val deviceLocationViewModel: DeviceLocationViewModel by viewModels()

    /**
     * This holds the request code from the last OnGoogleSignInClicked event so the result callback
     * can hand it back to LoginSignUpViewModel. It stays null until Google sign-in has been
     * requested.
     */
    private var googleRequestCode: Int? = null

    /**
     * The fragment manager may already hold a sheet under HOST_FRAGMENT_TAG, for example after
     * recreation, so that instance is reused before a new one is created. newAuth is set to true
     * on whichever instance is returned. The lazy value is first created when one of the show or
     * transition helpers, or the back handler, touches it.
     */
    val hostFragment by lazy {
        ((supportFragmentManager.findFragmentByTag(HOST_FRAGMENT_TAG) as? LoginSignUpHostSheetFragment)
            ?: LoginSignUpHostSheetFragment { }).apply {
            newAuth = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read once per onCreate and defaults to false, so the auth screen shows its close
        // button unless the caller passes true.
        val hideCloseFromIntent = intent.getBooleanExtra("arg_hide_close_button", false)
        initialSetup()
        // initialSetup runs first so that setupOnBoardingFlow has chosen the screen sequence
        // before this content starts collecting onboardingScreen.
        setContent {
            KondoTheme(true) {
                val screen by viewModel.onboardingScreen.collectAsStateWithLifecycle()
                val visitorType by viewModel.visitorType.collectAsStateWithLifecycle()

                when (screen) {
                    OnBoardingFlowScreen.Auth -> {
                        AuthScreenContent(hideCloseFromIntent, ::finish)
                    }
                    OnBoardingFlowScreen.UpcomingOrder -> {
                        UpcomingOrderContent()
                    }
                    OnBoardingFlowScreen.LocationPermission -> {
                        LocationPermissionContent()
                    }
                    OnBoardingFlowScreen.NotificationPermission -> {
                        NotificationPermissionContent()
                    }
                    OnBoardingFlowScreen.CitySurvey -> {
                        // The progress pair holds the current question number first and the total
                        // question count second; both survey screens read it the same way.
                        val progress = viewModel.getSurveyProgress()
                        // This falls back to an empty name when LocationsManager has no current
                        // location.
                        val cityName = LocationsManager.getInstance().currentLocation?.name ?: ""
                        // The permission is checked again whenever this branch composes, so a
                        // grant made on the earlier location screen is reflected here.
                        val hasLocationPermission = ContextCompat.checkSelfPermission(
                            this@NewOnboardingActivity,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                        CitySurveyScreen(
                            modifier = Modifier.fillMaxSize(),
                            cityName = cityName,
                            hasLocationPermission = hasLocationPermission,
                            visitorType = visitorType,
                            currentQuestion = progress.first,
                            totalQuestions = progress.second,
                            onClickBack = { viewModel.performOnBoardingPrev() },
                            onAnswerButtonClick = { answer ->
                                viewModel.handleCitySurveyAnswer(answer)
                            }
                        )
                    }
                    OnBoardingFlowScreen.TheatreFrequency -> {
                        val progress = viewModel.getSurveyProgress()
                        TheatreFrequencyScreen(
                            modifier = Modifier.fillMaxSize(),
                            currentQuestion = progress.first,
                            totalQuestions = progress.second,
                            onClickBack = { viewModel.performOnBoardingPrev() },
                            onAnswerButtonClick = { answer ->
                                viewModel.handleTheatreFrequencyAnswer(answer)
                            }
                        )
                    }
                    // finishWithSuccess is called straight from composition rather than from a
                    // callback, so reaching this state closes the activity with RESULT_OK.
                    OnBoardingFlowScreen.Completed -> {
                        finishWithSuccess()
                    }
                }
            }
        }
    }

    @Composable
    fun AuthScreenContent(hideCloseButton: Boolean, onCloseClick: () -> Unit) {
        // The email text lives in NewOnboardingViewModel, but onEmailChange and onSubmit also copy
        // it into loginSignUpViewModel.email.contents. That copy lets LoginSignUpViewModel and
        // showEmailScreen see the latest text.
        val email by viewModel.email.collectAsStateWithLifecycle()
        val emailValid by viewModel.emailValid.collectAsStateWithLifecycle()
        val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
        AuthScreen(
            modifier = Modifier.fillMaxSize(),
            isLoading = isLoading,
            email = email,
            enabled = emailValid,
            showCloseButton = !hideCloseButton,
            onEmailChange = { value ->
                viewModel.onEmailChange(value)
                loginSignUpViewModel.email.contents = value
            },
            onSubmit = {
                val emailText: String = viewModel.email.value
                loginSignUpViewModel.email.contents = emailText
                SegmentAnalytics.Event.RegistrationStarted("EMAIL", "INSTALL").track()
                if (emailValid && emailText.isNotEmpty()) {
                    // This is reached only when the email was valid as of this composition and is
                    // non-empty. The EMAIL RegistrationStarted event above is tracked even when
                    // submission is skipped.
                    loginSignUpViewModel.onSubmitEmail(emailText)
                }
            },
            onClose = onCloseClick,
            onGoogleSignIn = {
                SegmentAnalytics.Event.RegistrationStarted("GOOGLE", "INSTALL").track()
                loginSignUpViewModel.onGoogleButtonClick()
            },
            onTermsClick = { loginSignUpViewModel.onTermsClick() },
            onPrivacyClick = { loginSignUpViewModel.onPrivacyPolicyClick() }
        )
    }

    @Composable
    fun LocationPermissionContent() {
        // The permission result is ignored, so the flow advances whether location access was
        // granted or denied.
        val launcher = rememberRequestPermission { _ ->
            viewModel.performOnBoardingNext()
        }
        LocationPermissionScreen(
            modifier = Modifier.fillMaxSize(),
            onContinue = {
                launcher.requestLocationPermission()
            }
        )
    }

    @Composable
    fun NotificationPermissionContent() {
        // The granted flag is stored through ExtraNotificationsSetup before advancing, so a denial
        // turns that setting off.
        val launcher = rememberRequestPermission { granted ->
            ExtraNotificationsSetup.setShowNotifications(granted)
            viewModel.performOnBoardingNext()
        }
        // Both "turn on" and "no thanks" lead to performOnBoardingNext. The lambda given to
        // requestNotificationPermission also advances the flow.
        NotificationPermissionScreen(
            modifier = Modifier.fillMaxSize(),
            onTurnOn = {
                launcher.requestNotificationPermission { viewModel.performOnBoardingNext() }
            },
            onNoThanks = { viewModel.performOnBoardingNext() }
        )
    }

    @Composable
    fun UpcomingOrderContent() {
        // upcomingOrderDisplay is populated by loadUpcomingOrder, which observeCustomerLoginInfo
        // calls after a successful login.
        val upcomingOrderDisplay by viewModel.upcomingOrderDisplay.collectAsStateWithLifecycle()
        UpcomingOrderScreen(
            modifier = Modifier.fillMaxSize(),
            display = upcomingOrderDisplay,
            onContinue = { viewModel.performOnBoardingNext() }
        )
    }

    fun initialSetup() {
        // This draws content behind the system bars, leaving Compose to handle the insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // On API 34 and above, both the open and close transitions are overridden here. Older
        // versions only get the slide-in for opening, through the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_bottom, 0
            )
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE, 0, R.anim.slide_out_bottom
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
        // Extras are read with safe casts, so a missing or wrongly typed value becomes null. The
        // registration intent then falls back to UNDETERMINED, isSignUp defaults to true and
        // isInvitedGuest defaults to false.
        loginSignUpViewModel.privacyLawOverride = intent.getSerializableExtra(
            "privacy_law_override"
        ) as? PrivacyLaw
        loginSignUpViewModel.isSignUp = intent.getBooleanExtra("should_sign_up", true)
        loginSignUpViewModel.intent = intent.getSerializableExtra(
            "registration_intent"
        ) as? AnalyticsFields.Intent ?: AnalyticsFields.Intent.UNDETERMINED
        loginSignUpViewModel.isInvitedGuest = intent.getBooleanExtra("is_invited_guest", false)
        loginSignUpViewModel.setLogInToken(intent.getStringExtra("log_in_token"))

        // These permission checks happen before any screen is shown, and setupOnBoardingFlow
        // receives them to decide which permission screens the flow includes.
        val hasLocationPermission = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the app-level
        // areNotificationsEnabled setting stands in for it.
        val hasNotificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
        viewModel.setupOnBoardingFlow(hasLocationPermission, hasNotificationPermission)

        // All three observers use this activity as lifecycle owner, so they only deliver while it
        // is at least started and are removed on destroy.
        observeEvents()
        observeCustomerLoginInfo()
        observeLocationEvents()
    }

    private fun observeEvents() {
        loginSignUpViewModel.event.observe(this) { event ->
            when (event) {
                is LoginSignUpViewModel.Event.OnShowProgress ->
                    viewModel.setLoading(true)
                is LoginSignUpViewModel.Event.OnHideProgress ->
                    viewModel.setLoading(false)
                is LoginSignUpViewModel.Event.OnShowErrorMessageDialog -> {
                    // Error events clear both the onboarding loading flag and the activity
                    // progress indicator before showing the error.
                    viewModel.setLoading(false)
                    hideProgress()
                    showErrorMessage(event.errorResponse)
                }
                is LoginSignUpViewModel.Event.OnGoogleSignInClicked -> {
                    // The code is stored before launching so the result callback in
                    // performGoogleSignIn can pass it back.
                    googleRequestCode = event.requestCode
                    performGoogleSignIn(event)
                }
                is LoginSignUpViewModel.Event.OnOpenWebView -> {
                    startActivity(
                        Intent(this, WebViewActivity::class.java).apply {
                            putExtra("arg_url", event.url)
                        }
                    )
                }
                is LoginSignUpViewModel.Event.OnSendLoginLink -> showEmailScreen()
                is LoginSignUpViewModel.Event.OnNeedsToSignUp -> {
                    viewModel.setLoading(false)
                    // The loading flag is cleared before the sign-up form sheet appears, so the
                    // auth screen is not left in its loading state.
                    openSignUpForm()
                }
                is LoginSignUpViewModel.Event.OnShowLoginTokenMessage ->
                    viewModel.setLoginToken(event.loginToken)
                is LoginSignUpViewModel.Event.OnSendLoginLinkFailed -> {
                    viewModel.setLoading(false)
                    hideProgress()
                    showErrorMessage(event.errorResponse)
                }
                is LoginSignUpViewModel.Event.OnDuplicateAccountDetected -> {
                    viewModel.setLoading(false)
                    hideProgress()
                    openDuplicateAccountScreen()
                }
                else -> Unit
            }
        }
    }

    fun performGoogleSignIn(event: LoginSignUpViewModel.Event.OnGoogleSignInClicked) {
        startActivityForResult(event.intent) { activityResult ->
            if (activityResult.resultCode != RESULT_OK) {
                viewModel.setLoading(false)
            }
            loginSignUpViewModel.onActivityResult(
                googleRequestCode ?: 0,
                activityResult.resultCode,
                activityResult.data
            )
        }
    }

    override fun onClickBack() {
        // Back presses reported by the sign-up form through LoginSignUpFormFragment.Listener are
        // delegated to the host sheet.
        hostFragment.handleBackPressed()
    }

    fun showEmailScreen() {
        // A masked address from similarAccountInformation is preferred over the typed email. When
        // both are null, no sheet is shown.
        val maskedEmail = loginSignUpViewModel.similarAccountInformation?.maskedEmail
            ?: loginSignUpViewModel.email.contents
        if (maskedEmail != null) {
            // show is called only when the sheet is not yet added, so repeated events reuse the
            // same sheet and just switch its screen.
            if (!hostFragment.isAdded) {
                hostFragment.show(supportFragmentManager, HOST_FRAGMENT_TAG)
            }
            hostFragment.transitionToScreen(
                LoginSignUpHostSheetFragment.Screen.CheckYourEmail(maskedEmailAddress = maskedEmail)
            )
        }
    }

    fun openDuplicateAccountScreen() {
        if (!hostFragment.isAdded) {
            hostFragment.show(supportFragmentManager, HOST_FRAGMENT_TAG)
        }
        hostFragment.transitionToScreen(LoginSignUpHostSheetFragment.Screen.DuplicateAccount)
    }

    private fun openSignUpForm() {
        if (!hostFragment.isAdded) {
            hostFragment.show(supportFragmentManager, HOST_FRAGMENT_TAG)
        }
        hostFragment.transitionToScreen(LoginSignUpHostSheetFragment.Screen.SignUpForm)
    }

    private fun observeCustomerLoginInfo() {
        // Every branch updates both the onboarding loading flag and the activity progress
        // indicator, keeping the two in step.
        loginSignUpViewModel.customerLoginInfo.observe(this) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    viewModel.setLoading(true)
                    showProgress()
                }
                is Resource.Success<LoginSignUpViewModel.CustomerLoginInfo> -> {
                    viewModel.setLoading(false)
                    hideProgress()
                    val loginInfo = resource.data
                    if (loginInfo != null) {
                        // The Login analytics event is tracked only for returning customers. New
                        // customers are not tracked here.
                        if (!loginInfo.isNewCustomer) {
                            SegmentAnalytics.Event.Login(
                                loginInfo.oauthType,
                                loginInfo.customer
                            ).track()
                        }
                        // The app switches to the customer's home location, which the city survey
                        // later reads through LocationsManager.currentLocation.
                        LocationsManager.getInstance()
                            .changeLocation(loginInfo.customer.homeLocationId)
                    }
                    // The sheet is dismissed only if it was shown. The flow advances after auth
                    // even when the success carries no data.
                    if (hostFragment.isAdded) {
                        hostFragment.dismiss()
                    }
                    // The flow advances first and the upcoming order is requested afterwards, so
                    // UpcomingOrderContent may compose before its display is loaded.
                    viewModel.performOnBoardingNextAfterAuth()
                    viewModel.loadUpcomingOrder()
                }
                is Resource.Error -> {
                    viewModel.setLoading(false)
                    hideProgress()
                    showErrorMessage(resource.errorResponse)
                }
            }
        }
    }

    fun observeLocationEvents() {
        // A device location result finishes the activity directly. Both dialog events open the
        // location switcher in SELECT_LOCATION state instead of showing a dialog.
        deviceLocationViewModel.event.observe(this) { event ->
            when (event) {
                is DeviceLocationViewModel.Event.OnGetDeviceLocation ->
                    finishWithSuccess()
                is DeviceLocationViewModel.Event.OnLocationPermissionDenied ->
                    DeviceLocationHelper.showRequestPermissionDialog(this)
                is DeviceLocationViewModel.Event.ShowTurnOnLocationDialog ->
                    openLocationSwitcher(LocationSwitcherActivity.State.SELECT_LOCATION)
                is DeviceLocationViewModel.Event.ShowNoPermissionsDialog ->
                    openLocationSwitcher(LocationSwitcherActivity.State.SELECT_LOCATION)
            }
        }
    }

    fun openLocationSwitcher(state: LocationSwitcherActivity.State) {
        startActivityForResult(
            LocationSwitcherActivity.newInstance(this, state)
        ) { activityResult ->
            if (activityResult.resultCode == RESULT_OK) {
                // If the result has no data or no chosen_location extra, this defaults to 0, and
                // that 0 is passed on to onLocationSelected.
                val locationId = activityResult.data
                    ?.getIntExtra("chosen_location", 0) ?: 0
                deviceLocationViewModel.onLocationSelected(locationId)
            }
            // The activity finishes with RESULT_OK whatever the switcher returned, including when
            // the user cancelled.
            finishWithSuccess()
        }
    }

    fun finishWithSuccess() {
        // The result is set before finish so the launching activity receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results are forwarded so DeviceLocationViewModel can emit its
        // permission events, which observeLocationEvents handles.
        deviceLocationViewModel.onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        /**
         * The fragment class's full name serves as the tag both for the lookup in hostFragment and
         * for every show call, which is how an existing sheet is found again.
         */
        private val HOST_FRAGMENT_TAG = LoginSignUpHostSheetFragment::class.java.name
    }
}
