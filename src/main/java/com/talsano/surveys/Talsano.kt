/*
 * Builds and holds the single SDK instance and routes work through it. Screen changes from
 * enterScreen and leaveScreen pass through CurrentScreensStore to onScreensChanged on the main
 * thread, which records each screen's entry time and calls showEligibleSurvey; the delay and
 * time-interval timers call it again later. The survey list is fetched once on the IO scope and
 * published on the main thread. Trait updates, survey interactions and reset storage work run in
 * order on one background thread.
 */
package com.talsano.surveys

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talsano.surveys.components.surveyLogic.SurveyLogicImpl
import com.talsano.surveys.core.queue.TalsanoTaskScheduler
import com.talsano.surveys.core.targeting.TargetingMode
import com.talsano.surveys.core.targeting.audience.BackendTargetingAudienceFilter
import com.talsano.surveys.core.targeting.backend.TalsanoBackendTargetingResultStore
import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.helpers.ImageLoader
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.helpers.NetworkStateProvider
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.contacts.ContactsApi
import com.talsano.surveys.infrastructure.network.surveys.SurveysApi
import com.talsano.surveys.infrastructure.storage.contacts.AuthenticationEnforcement
import com.talsano.surveys.infrastructure.storage.contacts.BackendTargetingState
import com.talsano.surveys.infrastructure.storage.contacts.TalsanoContactActionSerializer
import com.talsano.surveys.infrastructure.storage.contacts.TalsanoContactAttributesThrottle
import com.talsano.surveys.infrastructure.storage.contacts.TalsanoContactEventsThrottle
import com.talsano.surveys.infrastructure.storage.contacts.TalsanoContactsRepository
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.design.TalsanoDisplayDesignEngine
import com.talsano.surveys.targeting.ActiveScreen
import com.talsano.surveys.targeting.BackendTargetingResultLoader
import com.talsano.surveys.targeting.CurrentScreensStore
import com.talsano.surveys.targeting.ScreenDelayTargeting
import com.talsano.surveys.targeting.TalsanoTimeIntervalTargeting
import com.talsano.surveys.targeting.createScreenDelayTriggers
import com.talsano.surveys.targeting.displayfilter.ScreenDisplayFilter
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.TalsanoAppLifecycleProvider
import com.talsano.surveys.utils.TalsanoAppStateProvider
import com.talsano.surveys.utils.TimestampProvider
import com.talsano.surveys.utils.UserTraitsValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.concurrent.Executors

/**
 * The survey SDK. initialize() once from the main thread; then the app reports the screens the user
 * is on and the user's traits, and the SDK shows each survey whose screens, delay and audience match.
 * The backend URL comes from the string resource talsano_api_url or the system property talsano.api.url.
 */
class Talsano private constructor(context: Context, apiUrl: String) {
    /**
     * The instance outlives any activity, so it keeps only the application context.
     */
    private val appContext = context.applicationContext
    private val logger = Logger()
    private val timestampProvider = TimestampProvider { System.currentTimeMillis() }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * There is one thread, so trait updates, interaction records and clears run in the order they
     * were submitted.
     */
    private val sdkThread = Executors.newSingleThreadExecutor()
    /**
     * With SupervisorJob a failing child doesn't cancel the scope, so later launches still run.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Stored contact actions that carry fields the serializer doesn't know still decode.
     */
    private val persistence = PersistenceManager(appContext, TalsanoContactActionSerializer(Json { ignoreUnknownKeys = true }))
    private val surveysApi = SurveysApi(apiUrl)
    private val targetingStore = TalsanoBackendTargetingResultStore(timestampProvider)
    private val appLifecycleProvider = TalsanoAppLifecycleProvider()
    private val contactsRepository = TalsanoContactsRepository(
        contactsApi = ContactsApi(apiUrl),
        contactStore = persistence,
        targetingResultStore = targetingStore,
        taskScheduler = TalsanoTaskScheduler(),
        eventsThrottle = TalsanoContactEventsThrottle(persistence, Dispatchers.IO),
        respondentProvider = persistence,
        userTraitsProvider = persistence,
        appStateProvider = TalsanoAppStateProvider(NetworkStateProvider(appContext), appLifecycleProvider),
        timestampProvider = timestampProvider,
        logger = logger,
        ioDispatcher = Dispatchers.IO,
    )
    private val attributesThrottle = TalsanoContactAttributesThrottle(
        persistence, contactsRepository, timestampProvider, { block -> sdkThread.execute(block) }, Dispatchers.IO
    )
    private val resultLoader = BackendTargetingResultLoader(
        targetingStore, contactsRepository, BackendTargetingResultLoader.defaultBackoffStrategy(), logger
    )
    private val currentScreensStore = CurrentScreensStore()
    private val screenDelayTargeting = ScreenDelayTargeting(timestampProvider, logger, Dispatchers.Main)
    private val timeIntervalTargeting = TalsanoTimeIntervalTargeting(timestampProvider, appLifecycleProvider, logger, Dispatchers.Main)

    /**
     * This is written on the main thread by loadSurveys and read by showEligibleSurvey.
     */
    @Volatile
    private var surveys: List<Survey> = emptyList()
    /**
     * Holds each current screen with the time it was entered; onScreensChanged replaces the whole
     * set.
     */
    private var activeScreens: Set<ActiveScreen> = emptySet()

    internal val displayEngine = DisplayEngine(
        appContext, SurveyLogicImpl(), TalsanoDisplayDesignEngine(), ViewDependencies(ImageLoader()),
        object : DisplayEngine.Listener {
            // Display, close and completion are each queued on sdkThread as a survey interaction
            // in the contacts repository.
            override fun onSurveyDisplayed(survey: Survey) = surveyInteraction(survey, "displayed")
            override fun onSurveyClosed(survey: Survey) = surveyInteraction(survey, "closed")
            override fun onSurveyCompleted(survey: Survey) = surveyInteraction(survey, "completed")
            override fun onPointAnswered(survey: Survey, action: SurveyAnswerAction) {
                // The respondent is read before the launch. A failed send is logged and dropped,
                // with no retry.
                val respondent = persistence.provideRespondent().uuid
                ioScope.launch {
                    runCatching { surveysApi.sendAnswer(survey.id, respondent, action.currentPointId, action.answers) }
                        .onFailure { logger.warning("Answer not sent: ${it.message}") }
                }
            }
        },
    )

    init {
        contactsRepository.init()
        // Posting to the main handler makes onScreensChanged run on the main thread, whatever
        // thread reported the change.
        currentScreensStore.observeCurrentScreens().addObserver { screens -> mainHandler.post { onScreensChanged(screens) } }
        timeIntervalTargeting.setOnTimePassed { showEligibleSurvey() }
        timeIntervalTargeting.start()
        loadSurveys()
    }

    private fun loadSurveys() {
        ioScope.launch {
            // If the configuration can't be fetched, the failure is logged and surveys stays
            // empty, so no survey is shown.
            val configuration = runCatching { surveysApi.getConfiguration() }
                .onFailure { logger.warning("Surveys not loaded: ${it.message}") }
                .getOrNull() ?: return@launch
            contactsRepository.backendTargetingState =
                if (configuration.backendTargeting) BackendTargetingState.ENABLED else BackendTargetingState.DISABLED
            contactsRepository.authenticationEnforcement =
                if (configuration.authentication == "required") AuthenticationEnforcement.REQUIRED else AuthenticationEnforcement.OPTIONAL
            // Targeting results are loaded before the surveys are published below, so the audience
            // checks can use them. A failed load is only logged, and the surveys are published
            // anyway.
            if (contactsRepository.isBackendTargetingAllowed()) {
                targetingStore.setTargetingMode(TargetingMode.BACKEND)
                runCatching { resultLoader.loadResultsFor(configuration.surveys) }
                    .onFailure { logger.warning("Targeting not loaded: ${it.message}") }
            }
            mainHandler.post {
                surveys = configuration.surveys
                screenDelayTargeting.setupDelayTriggers(
                    surveys.flatMap { ScreenDisplayFilter(it.screens, it.delayInSeconds).createScreenDelayTriggers() }.toSet()
                )
                // Re-runs screen handling with the current names, so screens entered before the
                // configuration arrived get checked. Their entry times are kept because each name
                // matches its existing entry.
                onScreensChanged(activeScreens.map { it.screenName }.toSet())
            }
        }
    }

    private fun onScreensChanged(screens: Set<String>) {
        val now = timestampProvider.currentTimeMillis()
        // A screen that is still open keeps its entry time, and a new one gets now. For example,
        // home entered at 1000 and cart at 5000 keeps home at 1000; leaving home and reopening it
        // gives it a fresh time.
        activeScreens = screens.map { name -> activeScreens.find { it.screenName == name } ?: ActiveScreen(name, now) }.toSet()
        // The delay timers call showEligibleSurvey when a delay runs out; the direct call covers
        // surveys whose delay is zero or has already passed.
        screenDelayTargeting.updateActiveScreens(activeScreens) { showEligibleSurvey() }
        showEligibleSurvey()
    }

    /** Starts the first survey not shown yet whose screen has been open for its delay and whose audiences match. */
    private fun showEligibleSurvey() {
        val now = timestampProvider.currentTimeMillis()
        val shown = persistence.provideShownSurveyIds()
        // Surveys are checked in list order. With delayInSeconds 5 and a screen entered at 10000
        // ms, a now of 14000 gives 4000 < 5000 and fails, while 15000 passes. A survey with no
        // audiences passes the audience check, because all() over an empty list is true.
        val survey = surveys.firstOrNull { survey ->
            survey.id !in shown &&
                activeScreens.any { it.screenName in survey.screens && now - it.timeOfCreationMs >= survey.delayInSeconds * 1000L } &&
                survey.audiences.all { BackendTargetingAudienceFilter(it.id, targetingStore).isSatisfied() } &&
                targetingStore.isFrequencySatisfied(survey.id)
        } ?: return
        // The survey is recorded as shown only when the engine starts it, so a refused start can
        // succeed on a later check.
        if (displayEngine.startSurvey(survey)) {
            persistence.saveShownSurveyId(survey.id)
            targetingStore.markSurveyAsDisplayed(survey.id)
        }
    }

    private fun surveyInteraction(survey: Survey, type: String) {
        sdkThread.execute {
            // The timestamp is taken when sdkThread runs the task, not when the event fires.
            contactsRepository.addSurveyInteraction(
                ContactAction.SurveyInteraction.Interaction(survey.id, type, timestampProvider.currentTimeMillis())
            )
        }
    }

    private fun setTraits(traits: List<UserTrait>) {
        sdkThread.execute {
            // The stored traits are read before saving, so updateUserTraits receives them as they
            // were before this call.
            val saved = persistence.provideUserTraits()
            // Invalid traits are dropped first, then the throttle timestamps are updated against
            // the stored traits.
            val updated = attributesThrottle.updateThrottleTimestamps(UserTraitsValidator.filterOutInvalidTraits(traits), saved)
            persistence.saveTraits(updated)
            // Every valid trait is saved locally, but only the traits the throttle reports as
            // ready are sent.
            contactsRepository.updateUserTraits(attributesThrottle.getTraitsReadyToSend(updated), saved)
        }
    }

    private fun clear() {
        // Screens and delay triggers are cleared on the calling thread. Stored traits and the
        // repository are cleared on sdkThread, after any trait work already queued there.
        currentScreensStore.clear()
        screenDelayTargeting.clear()
        sdkThread.execute {
            persistence.clearTraits()
            contactsRepository.clear()
        }
    }

    companion object {
        /** The running SDK, or null before initialize(). */
        @JvmStatic
        @Volatile
        var instance: Talsano? = null
            private set

        /**
         * Synchronized, so concurrent first calls build one instance; later calls return it and
         * ignore their context.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): Talsano = instance ?: Talsano(context, apiUrl(context)).also { instance = it }

        /**
         * The system property, when set, takes precedence over the string resource.
         */
        private fun apiUrl(context: Context): String =
            System.getProperty("talsano.api.url") ?: context.getString(R.string.talsano_api_url)

        @JvmStatic
        fun enterScreen(screenName: String) {
            // Before initialize the instance is null, so the call is dropped rather than queued;
            // the same holds for leaveScreen, setUserTraits and reset.
            instance?.currentScreensStore?.userEntersScreen(screenName)
        }

        @JvmStatic
        fun leaveScreen(screenName: String) {
            instance?.currentScreensStore?.userLeavesScreen(screenName)
        }

        /** Saves the user's traits and sends them (throttled) to the contacts API. */
        @JvmStatic
        fun setUserTraits(traits: List<UserTrait>) {
            instance?.setTraits(traits)
        }

        /** Forgets the user: traits, queued contact actions and current screens. */
        @JvmStatic
        fun reset() {
            instance?.clear()
        }
    }
}
