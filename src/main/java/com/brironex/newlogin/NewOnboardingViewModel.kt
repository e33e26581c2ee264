/*
 * Runs the onboarding flow shown after sign-in: screen, email and upcoming-order state is exposed
 * as StateFlows, and an OnBoardingManager built from a list of screens moves the flow forward and
 * back. setupOnBoardingFlow must be called first, because performOnBoardingNext and
 * performOnBoardingPrev read the lateinit manager. performOnBoardingNextAfterAuth then replaces
 * that manager with a list chosen from the permission flags and from customer traits that are
 * still blank. For the upcoming-order step, loadUpcomingOrder takes one emission of orders while a
 * 6-second timer skips the step if nothing is shown. Step views go to analytics, and a step is not
 * sent twice in a row.
 */
package com.brironex.newlogin

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.helpers.PreferenceCollectionHelper
import com.brironex.BriroNex.helpers.VisitorTypeHelper
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.OrderRepository
import com.brironex.BriroNex.repositories.OrderRepositoryImpl
import com.brironex.BriroNex.viewmodel.toTimeSortedOrders
import com.brironex.data.Order
import com.brironex.newlogin.screens.UpcomingOrderCountdownState
import com.brironex.newlogin.screens.UpcomingOrderDisplay
import com.brironex.ui.utils.CalendarUtils
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class NewOnboardingViewModel(
    private val userManager: UserManager = UserManager.getInstance(),
    private val orderRepository: OrderRepository = OrderRepositoryImpl(),
) : ViewModel() {

    private lateinit var onBoardingManager: OnBoardingManager
    private var hasLocationPermission: Boolean = false
    /**
     * Defaults to true, so the NotificationPermission step is only added after setupOnBoardingFlow
     * passes false.
     */
    private var hasNotificationPermission: Boolean = true
    /**
     * Holds the last analytics step name sent, so the same step is not reported twice in a row.
     */
    private var lastTrackedStepName: String? = null

    /**
     * Keeps this value until performOnBoardingNextAfterAuth adds the CitySurvey step and stores
     * the computed visitor type.
     */
    private val _visitorType = MutableStateFlow("domestic")
    val visitorType: StateFlow<String> = _visitorType.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _emailValid = MutableStateFlow(false)
    val emailValid: StateFlow<Boolean> = _emailValid.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _loginToken = MutableStateFlow<String?>(null)
    val loginToken: StateFlow<String?> = _loginToken.asStateFlow()

    private val _currentOnboardingScreen = MutableStateFlow<OnBoardingFlowScreen>(OnBoardingFlowScreen.Auth)
    val onboardingScreen: StateFlow<OnBoardingFlowScreen> = _currentOnboardingScreen.asStateFlow()

    private val _upcomingOrderDisplay = MutableStateFlow<UpcomingOrderDisplay?>(null)
    val upcomingOrderDisplay: StateFlow<UpcomingOrderDisplay?> = _upcomingOrderDisplay.asStateFlow()

    private var upcomingOrderTimeoutJob: Job? = null
    private var loadOrdersJob: Job? = null

    fun onEmailChange(value: String) {
        _email.value = value
        // Rechecked on every keystroke, so an empty or partial address sets this to false.
        _emailValid.value = Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }

    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    // The token is currently not stored.
    fun setLoginToken(token: String) {
    }

    fun setupOnBoardingFlow(hasLocationPermission: Boolean, hasNotificationPermission: Boolean) {
        this.hasLocationPermission = hasLocationPermission
        this.hasNotificationPermission = hasNotificationPermission
        // The permission flags are stored before this return, so a repeated call still updates
        // what performOnBoardingNextAfterAuth reads, but the existing manager and its position are
        // kept.
        if (::onBoardingManager.isInitialized) return

        val steps = mutableListOf<OnBoardingFlowScreen>()
        steps.add(OnBoardingFlowScreen.Auth)
        steps.add(OnBoardingFlowScreen.Completed)
        val manager = steps.buildOnBoardingManager()
        onBoardingManager = manager
        // The screen flow is not set here; it is already at its initial Auth value.
        trackOnboardingStepIfNeeded(manager.current.screen)
    }

    fun needsTheatreFrequencyQuestion(): Boolean {
        return userManager.getCustomer()?.customerTraits?.theatreAttendanceFrequency.isNullOrBlank()
    }

    fun needsGeosegmentQuestion(): Boolean {
        return userManager.getCustomer()?.customerTraits?.geosegment.isNullOrBlank()
    }

    /**
     * Returns the position among survey steps and their count, clamped so the count is never zero;
     * with CitySurvey and TheatreFrequency both present and TheatreFrequency current, this gives
     * (1, 2), while a non-survey current step gives (0, count).
     */
    fun getSurveyProgress(): Pair<Int, Int> {
        if (!::onBoardingManager.isInitialized) return Pair(0, 1)
        val manager = onBoardingManager
        val surveySteps = manager.nodes.filter { step ->
            step.screen == OnBoardingFlowScreen.CitySurvey ||
                step.screen == OnBoardingFlowScreen.TheatreFrequency
        }
        val currentIndex = surveySteps.indexOfFirst { step -> step.screen == manager.current.screen }
        return Pair(maxOf(0, currentIndex), maxOf(1, surveySteps.size))
    }

    fun loadUpcomingOrder() {
        // The timer starts before loading, so the step can still be skipped if the load never
        // emits; cancelling the earlier load means only the latest request updates state.
        startUpcomingOrderTimeout()
        loadOrdersJob?.cancel()
        loadOrdersJob = viewModelScope.launch {
            try {
                orderRepository.loadOrders()
                    .take(1)
                    .collect { orders ->
                        handleOrdersLoaded(orders)
                    }
            } catch (e: CancellationException) {
                // Rethrown so cancellation from a newer load or from onCleared is not treated as a
                // load failure.
                throw e
            } catch (_: Exception) {
                // A failed load skips the step straight away, without waiting for the timer.
                skipUpcomingOrderIfNeeded()
            }
        }
    }

    /**
     * Keeps only orders with a show time and uses the first entry of the upcoming group from
     * toTimeSortedOrders.
     */
    fun handleOrdersLoaded(orders: List<Order>) {
        val upcomingOrder = orders
            .filter { it.showDateTime != null }
            .toTimeSortedOrders()
            .upcoming
            .firstOrNull()

        if (upcomingOrder == null) {
            // With no upcoming order, the timer is stopped and the step is skipped at once.
            upcomingOrderTimeoutJob?.cancel()
            skipUpcomingOrderIfNeeded()
            return
        }

        // Non-null because orders without showDateTime were filtered out above.
        val showDate = upcomingOrder.showDateTime!!
        val formattedDate =
            CalendarUtils.getDateAndYearString(showDate, true, true, false)
        // The poster falls back from the square image to the media URL and then to the plain
        // poster URL.
        _upcomingOrderDisplay.value = UpcomingOrderDisplay(
            showName = upcomingOrder.show.name,
            posterImageUrl = upcomingOrder.show.posterImageSquareUrl
                ?: upcomingOrder.show.posterMediaUrl
                ?: upcomingOrder.show.posterUrl,
            dateString = formattedDate,
            venueName = upcomingOrder.show.theater?.name,
            showDateTime = showDate,
            countdown = computeCountdownState(showDate),
        )
        upcomingOrderTimeoutJob?.cancel()
        // Forced because trackOnboardingStepIfNeeded ignores UpcomingOrder otherwise, so this step
        // is only reported once there is an order to show.
        trackOnboardingStepIfNeeded(OnBoardingFlowScreen.UpcomingOrder, force = true)
    }

    /**
     * A show 3 days away gives dayValue 3 with isShowToday false; today or any past date (days of
     * 0 or less) gives dayValue 0 with isShowToday true.
     */
    fun computeCountdownState(showDate: Calendar): UpcomingOrderCountdownState {
        val days = calendarDaysFromNow(showDate)
        val isToday = days <= 0
        return UpcomingOrderCountdownState(
            dayValue = if (!isToday) {
                maxOf(
                    1,
                    days
                )
            } else {
                0
            },
            isShowToday = isToday,
        )
    }

    /**
     * Counts calendar dates in the target's own time zone, not elapsed hours: a show at 00:30
     * tomorrow, checked at 23:00 today, counts as 1.
     */
    fun calendarDaysFromNow(target: Calendar): Int {
        val targetZone = target.timeZone.toZoneId()
        val targetDate = target.toInstant().atZone(targetZone).toLocalDate()
        val todayInTargetZone = LocalDate.now(targetZone)
        return ChronoUnit.DAYS.between(todayInTargetZone, targetDate).toInt()
    }

    fun startUpcomingOrderTimeout() {
        upcomingOrderTimeoutJob?.cancel()
        upcomingOrderTimeoutJob = viewModelScope.launch {
            // Restarting cancels the previous timer, so only one 6-second countdown is running at
            // a time.
            delay(6_000)
            skipUpcomingOrderIfNeeded()
        }
    }

    fun skipUpcomingOrderIfNeeded() {
        // Advances only while the UpcomingOrder screen is showing and nothing has loaded, so a
        // late timer or failure after the user has moved on, or after data arrived, does nothing.
        if (_currentOnboardingScreen.value is OnBoardingFlowScreen.UpcomingOrder && _upcomingOrderDisplay.value == null) {
            performOnBoardingNext()
        }
    }

    fun handleCitySurveyAnswer(traitValue: String) {
        PreferenceCollectionHelper.trackGeosegmentAnswer(userManager.getCustomer(), traitValue)
        performOnBoardingNext()
    }

    fun handleTheatreFrequencyAnswer(traitValue: String) {
        PreferenceCollectionHelper.trackTheatreFrequencyAnswer(userManager.getCustomer(), traitValue)
        performOnBoardingNext()
    }

    fun performOnBoardingNextAfterAuth() {
        val steps = mutableListOf<OnBoardingFlowScreen>()
        // UpcomingOrder always comes first and Completed last; the optional steps in between keep
        // this fixed order.
        steps.add(OnBoardingFlowScreen.UpcomingOrder)

        if (!hasLocationPermission) {
            steps.add(OnBoardingFlowScreen.LocationPermission)
        }
        if (needsGeosegmentQuestion()) {
            // The visitor type is only computed when the city survey will be shown.
            val visitor = VisitorTypeHelper.compute()
            _visitorType.value = visitor
            steps.add(OnBoardingFlowScreen.CitySurvey)
        }
        if (needsTheatreFrequencyQuestion()) {
            steps.add(OnBoardingFlowScreen.TheatreFrequency)
        }
        if (!hasNotificationPermission) {
            steps.add(OnBoardingFlowScreen.NotificationPermission)
        }
        steps.add(OnBoardingFlowScreen.Completed)

        val manager = steps.buildOnBoardingManager()
        onBoardingManager = manager
        _currentOnboardingScreen.value = manager.current.screen
        // Not forced, so UpcomingOrder is not reported here; handleOrdersLoaded reports it once an
        // order is displayed.
        trackOnboardingStepIfNeeded(manager.current.screen, force = false)
    }

    fun performOnBoardingNext() {
        val manager = onBoardingManager
        val nextStep = manager.nextStep()
        _currentOnboardingScreen.value = nextStep.screen
        trackOnboardingStepIfNeeded(nextStep.screen)
    }

    fun trackOnboardingStepIfNeeded(screen: OnBoardingFlowScreen, force: Boolean = false) {
        if (screen is OnBoardingFlowScreen.UpcomingOrder && !force) return
        // Screens without an analytics name are skipped, and they leave lastTrackedStepName
        // unchanged.
        val stepName = screen.analyticsName ?: return
        if (stepName == lastTrackedStepName) return
        lastTrackedStepName = stepName
        SegmentAnalytics.Event.OnboardingStepViewed(stepName).track()
    }

    fun performOnBoardingPrev() {
        val manager = onBoardingManager
        // Going back sends no analytics event.
        _currentOnboardingScreen.value = manager.prevStep().screen
    }

    override fun onCleared() {
        super.onCleared()
        upcomingOrderTimeoutJob?.cancel()
        loadOrdersJob?.cancel()
    }
}
