package com.brironex.BriroNex.fragment

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.talsano.surveys.Talsano
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.AlertHubActivity
import com.brironex.BriroNex.activity.CollectionWebViewActivity
import com.brironex.BriroNex.activity.ComposeWebViewActivity
import com.brironex.BriroNex.activity.LoginSignUpActivity
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.orders.OrdersFragment
import com.brironex.BriroNex.helpers.RoutingHelper
import com.brironex.BriroNex.helpers.TalsanoScreenNames
import com.brironex.BriroNex.helpers.TalsanoSingleton
import com.brironex.BriroNex.helpers.isTrustedBriroNexWebUrl
import com.brironex.BriroNex.manager.CollectionCacheManager
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.BriroNex.viewmodel.AlertHubViewModel
import com.brironex.data.NotificationMessage
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.newlogin.utils.rememberRequestPermission
import com.brironex.ui.compose.components.alerthub.AlertHubEvent
import com.brironex.ui.compose.components.alerthub.AlertHubScreen
import com.brironex.ui.compose.components.alerthub.AlertHubScreenState
import com.brironex.ui.compose.components.alerthub.populatedAlertHubFixture
import com.brironex.ui.compose.components.alerthub.boosterOnlyFixture
import com.brironex.ui.compose.components.alerthub.pushPromptFixture
import com.brironex.ui.compose.components.alerthub.allSurfacesFixture
import com.brironex.ui.compose.theme.KondoTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Compose host for the Alert Hub.
 *
 * All screen state lives in [viewModel]; [AlertHubEvent]s drive the
 * Activity-scoped side effects Compose can't perform itself — resolving a
 * collection URL, toggling a bookmark through the `WatchlistManager`, the
 * push-permission launcher, opening the notification settings screen, etc.
 */
class AlertHubFragment : Fragment() {

    /** Resolves collection entry ids to URLs. */
    private val collectionCacheManager = CollectionCacheManager()

    /** Guards Talsano `enterScreen` / `leaveScreen` so each enter is paired with one leave. */
    private var hasEnteredSurvey = false

    val viewModel: AlertHubViewModel by viewModels { fixtureViewModelFactory() }

    /**
     * Looks up the singleton on every access instead of holding a reference.
     */
    val watchlistManager: WatchlistManager
        get() = WatchlistManager.getInstance()

    /**
     * Builds the ViewModel with the fixture variant's initial state when a variant is
     * supplied; otherwise the ViewModel starts in `Loading`.
     */
    fun fixtureViewModelFactory(): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // Runs only when the ViewModel is first created; a retained ViewModel keeps its state
            // and the argument is not read again.
            val variant = resolveVariantOrNull()
            AlertHubViewModel(
                variant?.toInitialState() ?: AlertHubScreenState.Loading,
                variant != null,
            )
        }
    }

    /** Talsano screen name for this hub. */
    private val talsanoScreenName = TalsanoScreenNames.prefixed(AlertHubActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An enter kept open across a configuration change still belongs to this screen.
        hasEnteredSurvey = savedInstanceState?.getBoolean(KEY_HAS_ENTERED_SURVEY) ?: false
        // Tied to the fragment's lifecycle, so the dispatcher drops the callback once the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_HAS_ENTERED_SURVEY, hasEnteredSurvey)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition with the fragment's view tree rather than on window detach.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            KondoTheme(true) {
                // Collection pauses while the view lifecycle is below STARTED.
                val screenState by viewModel.state.collectAsStateWithLifecycle()

                val pushPermissionLauncher = rememberRequestPermission { granted ->
                    viewModel.onPushAuthCompleted(granted)
                }

                // Run the one-shot events the ViewModel emits.
                LaunchedEffect(Unit) {
                    // Started once per composition and cancelled when the composition is disposed,
                    // so events are handled only while the view exists.
                    viewModel.events.collect { event -> handleEvent(event, pushPermissionLauncher) }
                }

                // Remembered function references keep the callbacks stable across recompositions.
                val onBackPressed = remember(onBackCallback) { onBackCallback::handleOnBackPressed }
                val onTabSelected = remember(viewModel) { viewModel::onTabSelected }
                val onItemClick = remember(viewModel) { viewModel::onItemClick }
                val onLogInClick = remember(viewModel) { viewModel::onLogInClick }
                val onDiscoverShowClick = remember(viewModel) { viewModel::onDiscoverShowClick }
                val onDiscoverBookmarkClick = remember(viewModel) { viewModel::onDiscoverBookmarkClick }
                val onPushPromptToggled = remember(viewModel) { viewModel::onPushPromptToggled }
                val onItemViewed = remember(viewModel) { viewModel::onItemViewed }
                val onItemImpression = remember(viewModel) { viewModel::onItemImpression }
                val onSettingsDialogOpenSettings = remember(viewModel) { viewModel::onSettingsDialogOpenSettings }
                val onSettingsDialogCancel = remember(viewModel) { viewModel::onSettingsDialogCancel }
                val onSettingsDialogDismissed = remember(viewModel) { viewModel::onSettingsDialogDismissed }

                AlertHubScreen(
                    screenState,
                    onBackPressed,
                    onTabSelected,
                    onItemClick,
                    onLogInClick,
                    onDiscoverShowClick,
                    onDiscoverBookmarkClick,
                    onPushPromptToggled,
                    onItemViewed,
                    onItemImpression,
                    onSettingsDialogOpenSettings,
                    onSettingsDialogCancel,
                    onSettingsDialogDismissed,
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with endHubVisit in onDestroyView.
        viewModel.beginHubVisit()
        startPollingLoop()
        observeTalsanoEligibility()
    }

    override fun onResume() {
        super.onResume()
        // Re-check the push prompt, e.g. after returning from the system settings.
        viewModel.checkPushPromptVisibility()
        // Bring bookmark state changed elsewhere back in sync.
        viewModel.reconcileSnapshotOnReturn()
    }

    override fun onStop() {
        super.onStop()
        // The prompt is dismissed whenever the screen is no longer visible.
        viewModel.dismissPushPrompt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached collection lookups are dropped with every view.
        collectionCacheManager.invalidate()
        // Keep the visit open across configuration changes.
        if (!requireActivity().isChangingConfigurations) {
            viewModel.endHubVisit()
        }
    }

    /**
     * Polls the ViewModel once a minute while the view lifecycle is at least
     * `STARTED`; `repeatOnLifecycle` cancels the loop when it drops below.
     */
    fun startPollingLoop() {
        // Scoped to the view lifecycle, so each new view starts a fresh loop and the loop of the
        // previous view is cancelled with it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The first tick comes 60 s after each start, not immediately, and every return to
                // STARTED restarts the delay from zero.
                while (isActive) {
                    delay(60_000L)
                    viewModel.tickPoll()
                }
            }
        }
    }

    /**
     * Enters the Talsano screen while the For You surface shows content and
     * leaves it when that surface has none, while the view is `RESUMED`.
     */
    fun observeTalsanoEligibility() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    viewModel.state
                        .map { (it as? AlertHubScreenState.Populated)?.forYouHasContent == true }
                        .distinctUntilChanged()
                        .collect { hasContent ->
                            if (hasContent) enterSurveyIfEligible() else leaveSurveyIfEntered()
                        }
                } finally {
                    // Leave when collection stops, except across configuration changes.
                    if (activity?.isChangingConfigurations != true) {
                        leaveSurveyIfEntered()
                    }
                }
            }
        }
    }

    fun enterSurveyIfEligible() {
        // When Talsano is not initialized the flag stays false, so the matching leave is skipped
        // too.
        if (hasEnteredSurvey || !TalsanoSingleton.isInitialized()) return
        Talsano.enterScreen(talsanoScreenName)
        hasEnteredSurvey = true
    }

    fun leaveSurveyIfEntered() {
        if (!hasEnteredSurvey) return
        Talsano.leaveScreen(talsanoScreenName)
        hasEnteredSurvey = false
    }

    /** Performs the Activity-scoped side effect for a one-shot ViewModel event. */
    fun handleEvent(event: AlertHubEvent, pushPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>) {
        when (event) {
            AlertHubEvent.RequestPushPermission -> requestPushPermission(pushPermissionLauncher)
            AlertHubEvent.OpenNotificationSettings -> openNotificationSettings()
            is AlertHubEvent.NavigateToShow -> navigateToShow(event.showId)
            is AlertHubEvent.NavigateToCollection -> navigateToCollection(event.collectionId)
            is AlertHubEvent.ToggleBookmark -> toggleBookmark(event.showId, event.add)
            // Both orders events finish the hosting activity after navigating.
            AlertHubEvent.NavigateToCurrentOrders -> navigateToOrdersTab(OrdersFragment.Tab.UPCOMING)
            AlertHubEvent.NavigateToPastOrders -> navigateToOrdersTab(OrdersFragment.Tab.PAST)
            is AlertHubEvent.OpenWebLink -> openWebLink(event.url)
            AlertHubEvent.OpenMail -> openMail()
            AlertHubEvent.PresentLogin -> presentLogin()
        }
    }

    /** Navigate to the existing BriroNex show-details flow. */
    fun navigateToShow(showId: Int) {
        startActivity(ShowRoutingUtils.getIntentForShowDetails(requireContext(), showId))
    }

    /** Adds or removes the bookmark for [showId] through the [watchlistManager]. */
    fun toggleBookmark(showId: Int, add: Boolean) {
        // The toggle is silently dropped when the host is not an ActivityBase.
        val activity = requireActivity() as? ActivityBase ?: return
        watchlistManager.addOrRemoveBookmark(activity, BookmarkIdentifier.Show(showId), add)
    }

    /** Resolve a Collection entry id to a url (see [CollectionCacheManager]) and open it. */
    fun navigateToCollection(collectionId: String) {
        collectionCacheManager.loadCollections(listOf(collectionId)) { collections ->
            if (!isAdded) return@loadCollections
            // Only the entry matching the requested id counts, and a blank url is treated the same
            // as no match.
            val url = collections.firstOrNull { it.entryId == collectionId }
                ?.url
                ?.takeIf { it.isNotBlank() }
            if (url != null) {
                startActivity(CollectionWebViewActivity.newIntent(requireContext(), url, false))
            } else {
                TTLogger.warn("AlertHub: could not resolve collection url", mapOf("collection_id" to collectionId))
            }
        }
    }

    /**
     * Opens the Orders screen on [ordersTab] and finishes the activity; when not
     * hosted by an [ActivityBase] the activity is only finished.
     */
    fun navigateToOrdersTab(ordersTab: OrdersFragment.Tab) {
        // When the host is not an ActivityBase the orders screen cannot be opened, but the
        // activity is still finished.
        val activity = requireActivity() as? ActivityBase ?: run {
            requireActivity().finish()
            return
        }
        RoutingHelper.openOrdersWithTab(activity, ordersTab)
        activity.finish()
    }

    /**
     * Opens [url] through notification routing when it maps to an in-app
     * destination, else in the in-app web view when it is a trusted BriroNex
     * URL, else in an external browser.
     */
    fun openWebLink(url: String) {
        val notificationMessage = NotificationMessage.getNotificationMessageWithUri(
            Uri.parse(url),
            AnalyticsFields.Source.DEEPLINK.value,
        )
        // A DEFAULT-type message, or a URI that yields no message, falls through to web handling.
        if (notificationMessage != null && notificationMessage.isActionableDestination()) {
            startActivity(
                Intent(requireContext(), NotificationActivity::class.java)
                    .putExtra("notification_message", notificationMessage),
            )
            return
        }
        if (isTrustedBriroNexWebUrl(url)) {
            startActivity(ComposeWebViewActivity.newIntent(requireContext(), url, true, true))
            return
        }
        openInExternalBrowser(url)
    }

    /**
     * Every notification type other than DEFAULT is treated as routable in-app.
     */
    fun NotificationMessage.isActionableDestination(): Boolean =
        type != NotificationMessage.NotificationType.DEFAULT

    /** Opens http(s) links in a Custom Tab and other schemes through a plain VIEW intent. */
    fun openInExternalBrowser(url: String) {
        val uri = Uri.parse(url)
        try {
            // A null scheme fails both checks and falls through to the plain VIEW intent.
            if (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) {
                CustomTabsIntent.Builder().build().launchUrl(requireContext(), uri)
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: ActivityNotFoundException) {
            TTLogger.info(
                "AlertHub openWebLink no handler",
                mapOf(
                    "scheme" to uri.scheme.orEmpty(),
                    "host" to uri.host.orEmpty(),
                    "error" to e.message.orEmpty(),
                ),
            )
        }
    }

    /** Opens the device mail client with a bare `mailto:` intent. */
    fun openMail() {
        try {
            // A mailto URI with no address opens a blank compose screen.
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("mailto:") })
        } catch (e: ActivityNotFoundException) {
            TTLogger.info("AlertHub openMail no activity", mapOf("error" to e.message.orEmpty()))
        }
    }

    /** Routes a guest tap into the login flow. */
    fun presentLogin() {
        startActivity(
            LoginSignUpActivity.newInstance(
                requireContext(),
                false,
                AnalyticsFields.Intent.UNDETERMINED,
            ),
        )
    }

    /**
     * Requests the OS notification permission, or opens the notification
     * settings screen on API 32 and below where there is no runtime permission.
     */
    fun requestPushPermission(pushPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pushPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            openNotificationSettings()
        }
    }

    private fun openNotificationSettings() {
        // Nothing happens when the host is not an ActivityBase, so the prompt is not re-checked
        // either.
        val activity = requireActivity() as? ActivityBase ?: return
        // Re-evaluate the prompt's visibility once the settings screen returns.
        NotificationsManager.getInstance().navigateToNotificationSettings(
            activity,
            SegmentAnalytics.PushNotificationPromptSource.ALERT_HUB,
        ) { viewModel.checkPushPromptVisibility() }
    }

    /**
     * The fixture variant from the "variant" fragment argument, read by
     * [fixtureViewModelFactory]; null when absent or unknown.
     */
    fun resolveVariantOrNull(): AlertHubFixtureVariant? {
        val name = arguments?.getString("variant") ?: return null
        // valueOf throws for a name that is not an enum constant; runCatching turns that into
        // null, so the ViewModel starts in Loading.
        return runCatching { AlertHubFixtureVariant.valueOf(name) }.getOrNull()
    }

    /**
     * Loading, LoggedOut and Empty map to fixed states; the other variants build their state from
     * fixtures.
     */
    fun AlertHubFixtureVariant.toInitialState(): AlertHubScreenState = when (this) {
        AlertHubFixtureVariant.Populated -> populatedAlertHubFixture()
        AlertHubFixtureVariant.LoggedOut -> AlertHubScreenState.LoggedOut
        AlertHubFixtureVariant.Loading -> AlertHubScreenState.Loading
        AlertHubFixtureVariant.Empty -> AlertHubScreenState.Empty
        AlertHubFixtureVariant.Booster -> boosterOnlyFixture()
        AlertHubFixtureVariant.PushPrompt -> pushPromptFixture()
        AlertHubFixtureVariant.AllSurfaces -> allSurfacesFixture()
    }

    /** Disables itself and re-dispatches back so the activity handles it. */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling first makes the re-dispatch skip this callback and reach the activity's
            // own handling; left enabled, the dispatcher would call this same callback again
            // without end.
            isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        private const val KEY_HAS_ENTERED_SURVEY = "has_entered_survey"

        fun newInstance(variant: AlertHubFixtureVariant? = null): AlertHubFragment {
            val fragment = AlertHubFragment()
            val bundle = Bundle()
            // The variant is stored by enum name so resolveVariantOrNull can read it back with
            // valueOf; with no variant the bundle stays empty.
            if (variant != null) {
                bundle.putString("variant", variant.name)
            }
            // Arguments are always set, even when empty.
            fragment.arguments = bundle
            return fragment
        }
    }
}
