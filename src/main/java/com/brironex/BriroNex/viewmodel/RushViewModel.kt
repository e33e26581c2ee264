/*
 * Drives the rush-ticket flow for one show. Setting showId loads its production, registers the
 * show for polling with the rush manager, and then picks which background and action sheet to
 * show. The screen observes background, actionSheet and the event stream, and hold carries the
 * result of reserving tickets. The flow moves from a splash and share-to-unlock sheet, through an
 * unlock confirmation or waiting room, to showtime and quantity selection. Rush-state updates from
 * the manager's listener can jump straight to ticket selection or close the screen. Several
 * handlers read the production from productionData, so they return early until it has loaded
 * successfully.
 */
package com.brironex.BriroNex.viewmodel

import android.content.Intent
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleRushListener
import com.brironex.BriroNex.repositories.HoldRepository
import com.brironex.BriroNex.repositories.HoldRepositoryImpl
import com.brironex.BriroNex.repositories.ImageRepository
import com.brironex.BriroNex.repositories.ImageRepositoryImpl
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.RushState
import com.brironex.data.Production
import com.brironex.data.RushSettings
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.contentful.ContentfulAsset
import com.brironex.data.contentful.ContentfulProduct
import com.brironex.data.contentful.ContentfulRushSettings
import com.brironex.data.hold.Hold
import com.brironex.data.social.SocialPlatform
import com.brironex.ui.view.countdown.CountdownSection
import com.brironex.ui.view.countdown.CountdownSectionType
import java.util.Calendar
import kotlin.ranges.IntRange

/**
 * Default arguments take the manager singletons and build new repository instances and a new
 * Facebook callback manager, so the class can be built with no arguments while callers can still
 * supply other implementations.
 */
class RushViewModel(
    private val productionRepository: ProductionRepository = ProductionRepositoryImpl(),
    private val rushManager: RushManager = RushManager.getInstance(),
    private val timeManager: TimeManager = TimeManager.getInstance(),
    private val imageRepository: ImageRepository = ImageRepositoryImpl(),
    private val holdRepository: HoldRepository = HoldRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create()
) : ViewModel() {
    /**
     * Every non-null assignment runs start, so assigning the same id again reloads the production.
     * Assigning null only clears the field.
     */
    var showId: Int? = null
        set(value) {
            field = value
            value?.let { start(it) }
        }

    var rushState: RushState? = null
    /**
     * Null means the availability is not yet known. Because null equals neither true nor false,
     * the first update after an unknown value only records the state and triggers no transition.
     */
    private var isRushAvailable: Boolean? = null
    private var unlockMethod: SocialPlatform? = null

    /**
     * Used as the target size when preloading the splash and confirmation images. When it is
     * unset, the images are loaded with a 0x0 size.
     */
    var backgroundImageSize: Size? = null

    /**
     * Registered only after the production loads, and it ignores callbacks for any show other than
     * the current showId.
     */
    private val rushListener = object : SimpleRushListener() {
        override fun onShowRushStateUpdated(showId: Int, state: RushState) {
            if (showId == this@RushViewModel.showId) {
                // Only a change from false to true opens ticket selection, for example an update
                // arriving while a waiting room is shown. An update from null to true does nothing
                // here.
                if (isRushAvailable == false && state.isAvailable()) {
                    onRushBecameAvailable()
                }

                // A change from true to false means rush closed while the user was in the flow, so
                // the screen is told to close.
                if (isRushAvailable == true && !state.isAvailable()) {
                    _event.value = Event.OnClose
                }

                // Recorded after both checks, so the next update is compared against this one.
                isRushAvailable = state.isAvailable()

                rushState = state
            }
        }

        override fun onShowUnlockSuccess(showId: Int) {
            if (showId == this@RushViewModel.showId) {
                onRushSuccessfullyUnlocked()
            }
        }

        // Failed unlocks are ignored here and leave the current sheet in place.
        override fun onShowUnlockFail(showId: Int) {}
    }

    private val _background = MutableLiveData<Background>()
    val background: LiveData<Background> = _background

    private val _actionSheet = MutableLiveData<ActionSheet>()
    val actionSheet: LiveData<ActionSheet> = _actionSheet

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    private val _production = MutableLiveData<Resource<Production>>()
    val productionData: LiveData<Resource<Production>> = _production

    private val _hold = MutableLiveData<Resource<Hold>>()
    val hold: LiveData<Resource<Hold>> = _hold

    /**
     * Refilled from the show's currently available rush showtimes whenever ticket selection is
     * built. onSelectShowtime looks ids up in this list, and its size decides whether back
     * navigation to the showtime list is offered.
     */
    var availableShowtimes: List<Showtime> = emptyList()
        private set

    /**
     * Set either by the single-showtime shortcut in getInitialTicketSelectionSheet or by
     * onSelectShowtime. onSelectQuantity sends no hold request while it is null.
     */
    var selectedShowtime: Showtime? = null


    /**
     * Marks the production as loading and starts polling before the fetch returns. The rush state
     * snapshot and the listener are set up only for a successful result, so a failed load never
     * drives the flow.
     */
    fun start(showId: Int) {
        _production.value = Resource.Loading()

        rushManager.addShowToPoll(showId)

        productionRepository.getProduction(showId = showId) { data ->
            _production.value = data

            if (data is Resource.Success) {
                // The snapshot is taken after the production arrives. If it is still null,
                // startFlow returns without showing anything until a later call.
                rushState = rushManager.getRushStateForShow(showId)
                isRushAvailable = rushState?.isAvailable()

                rushManager.addListener(rushListener)

                startFlow(data.safeData)
            }
        }
    }

    /**
     * Undoes the polling and listener registration made in start for whichever showId is current.
     */
    override fun onCleared() {
        super.onCleared()

        showId?.let {
            rushManager.removeShowToPoll(it)
        }

        rushManager.removeListener(rushListener)
    }


    /**
     * Chooses the first screen. If the flow can open but rush is locked, it shows ShareToUnlock.
     * If rush is unlocked and available, it shows ticket selection. If unlocked and counting down,
     * it shows the waiting room. If unlocked but the flow cannot open, it closes. If the flow can
     * neither open nor is unlocked, it shows the splash. It needs rushState and both rush
     * settings, and otherwise returns silently.
     */
    fun startFlow(production: Production) {
        val rushState = rushState ?: return
        val rushSettings = production.product.rushSettings ?: return
        val showRushSettings = production.show.rushSettings ?: return

        // A null showId counts as locked.
        val rushUnlocked = showId?.let { rushManager.isRushUnlocked(it) } ?: false

        if (rushState.canOpenRushFlow() || rushUnlocked) {
            _background.value = Background.Transparent

            if (!rushUnlocked) {
                // A missing share image is passed on as an empty URL.
                _actionSheet.value = ActionSheet.ShareToUnlock(rushSettings = showRushSettings, shareImageUrl = rushSettings.facebookShareImage?.url ?: "")
            } else {
                if (rushState.canOpenRushFlow()) {
                    if (rushState.isAvailable()) {
                        // Showtimes are filtered against the manager's real time rather than the
                        // device clock.
                        availableShowtimes = production.show.getAllAvailableRushShowtimesCopy(timeManager.getRealTime())

                        _actionSheet.value = getInitialTicketSelectionSheet(
                            showtimes = availableShowtimes,
                            productName = production.product.name,
                            justUnlocked = false,
                            rushSettings = showRushSettings
                        )
                    } else if (rushState.isInCountdown()) {
                        _actionSheet.value = ActionSheet.WaitingRoom(
                            targetMillis = rushState.nextAvailability?.timeInMillis,
                            productName = getProductName(),
                            price = showRushSettings.getRushPrice()?.displayString ?: "",
                            rushSettings = showRushSettings,
                            nextAvailability = rushState.nextAvailability
                        )
                    }
                } else {
                    _event.value = Event.OnClose
                }
            }
        } else {
            // Only this path, neither openable nor unlocked, goes through the splash background.
            loadSplashAndStart(rushSettings, showRushSettings)
        }
    }

    fun loadSplashAndStart(rushSettings: ContentfulRushSettings, showRushSettings: RushSettings) {
        // Both the splash and the confirmation images are preloaded before the splash starts, so
        // the later unlock confirmation can reuse them. Absent URLs are dropped from the list.
        imageRepository.loadImages(
            imagesToLoad = listOfNotNull(
                rushSettings.splashScreenImage?.url,
                rushSettings.unlockedConfirmationImage?.url
            ),
            size = backgroundImageSize ?: Size(0, 0)
        ) {
            startSplashScreen(rushSettings, showRushSettings)
        }
    }

    fun startSplashScreen(rushSettings: ContentfulRushSettings, showRushSettings: RushSettings) {
        // The UI calls onTransitionComplete when the splash animation ends, and that is when the
        // share-to-unlock sheet appears.
        _background.value = Background.Splash(
            logo = rushSettings.brandedLogo,
            bgImage = rushSettings.splashScreenImage,
            onTransitionComplete = {
                _actionSheet.value = ActionSheet.ShareToUnlock(
                    rushSettings = showRushSettings,
                    shareImageUrl = rushSettings.facebookShareImage?.url ?: ""
                )
            }
        )
    }

    /**
     * Runs when the manager reports a successful unlock. From the splash it shows the confirmation
     * background and defers the sheet until that transition ends. Otherwise it shows ticket
     * selection with the unlocked header if rush is available, or a waiting room with the unlocked
     * header and text.
     */
    fun onRushSuccessfullyUnlocked() {
        val rushState = this.rushState ?: return
        val rushSettings = productionData.value?.data?.product?.rushSettings ?: return
        val showRushSettings = productionData.value?.data?.show?.rushSettings ?: return

        if (background.value is Background.Splash) {
            _background.value = Background.UnlockConfirmation(
                bgImage = rushSettings.unlockedConfirmationImage,
                rushSettings = showRushSettings,
                useConfetti = rushSettings.useConfetti,
                onTransitionComplete = { onUnlockConfirmationComplete(showRushSettings) }
            )
        } else if (rushState.isAvailable()) {
            // If the show is missing, the previous showtime list is kept.
            getShow()?.let {
                availableShowtimes = it.getAllAvailableRushShowtimesCopy(timeManager.getRealTime())
            }

            _actionSheet.value = getInitialTicketSelectionSheet(
                showtimes = availableShowtimes,
                productName = getProductName(),
                justUnlocked = true,
                rushSettings = showRushSettings
            )
        } else {
            _actionSheet.value = ActionSheet.WaitingRoom(
                targetMillis = rushState.nextAvailability?.timeInMillis,
                displayUnlockedHeader = true,
                displayUnlockedText = true,
                productName = getProductName(),
                price = showRushSettings.getRushPrice()?.displayString ?: "",
                rushSettings = showRushSettings,
                nextAvailability = rushState.nextAvailability
            )
        }
    }

    /**
     * Called when the confirmation animation finishes. A missing rush state closes the screen. If
     * rush is already available, the sheet is left unchanged. Otherwise it shows a waiting room
     * that offers Done instead of Close and omits the unlocked header the confirmation already
     * showed.
     */
    fun onUnlockConfirmationComplete(showRushSettings: RushSettings) {
        if (rushState == null) {
            _event.value = Event.OnClose
            return
        }

        if (isRushAvailable == true) {
            return
        }

        _actionSheet.value = ActionSheet.WaitingRoom(
            targetMillis = rushState!!.nextAvailability?.timeInMillis,
            displayUnlockedHeader = false,
            displayUnlockedText = true,
            displayDoneButton = true,
            displayCloseButton = false,
            productName = getProductName(),
            price = showRushSettings.getRushPrice()?.displayString ?: "",
            rushSettings = showRushSettings,
            nextAvailability = rushState!!.nextAvailability
        )
    }

    /**
     * Acts only when rush is already unlocked. A locked user keeps the current share sheet while
     * rush opens.
     */
    fun onRushBecameAvailable() {
        productionData.value?.data?.show?.let { show ->
            val rushUnlocked = showId?.let { rushManager.isRushUnlocked(it) } ?: false

            if (rushUnlocked) {
                availableShowtimes = show.getAllAvailableRushShowtimesCopy(timeManager.getRealTime())

                _actionSheet.value = show.rushSettings?.let {
                    getInitialTicketSelectionSheet(
                        showtimes = availableShowtimes,
                        productName = getProductName(),
                        justUnlocked = false,
                        rushSettings = it
                    )
                }
            }
        }
    }

    /**
     * OnUnlockStarted is always emitted first. A null platform skips sharing and asks the manager
     * to unlock right away with a null platform.
     */
    fun onSelectUnlockMethod(platform: SocialPlatform?) {
        _event.value = Event.OnUnlockStarted
        unlockMethod = platform

        if (platform == null) {
            onFinishedSharing(null)
            return
        }

        // Without product rush settings, only OnUnlockStarted is emitted and no share begins.
        val rushSettings = productionData.value?.data?.product?.rushSettings ?: return

        _event.value = when (platform) {
            SocialPlatform.FACEBOOK -> Event.OnShareToFacebook(
                url = rushSettings.facebookShareLink ?: "",
                callbackManager = facebookCallbackManager
            )
            SocialPlatform.INSTAGRAM -> Event.OnShareToInstagram(
                shareImage = rushSettings.instagramShareImage
            )
            // The tweet composer reports no result, so the share counts once it is opened.
            SocialPlatform.TWITTER -> Event.OnShareToTwitter(rushSettings.facebookShareLink ?: "").also { onFinishedSharing(platform) }
        }
    }

    /**
     * The result does not return here. A success comes back through the listener's
     * onShowUnlockSuccess, which checks the showId.
     */
    fun onFinishedSharing(platform: SocialPlatform?) {
        showId?.let { rushManager.unlockTTShowRush(it, platform) }
    }

    fun onCancelFacebookShare() {
        _event.value = Event.OnCancelShareToFacebook
    }

    fun onFacebookShareError(message: String?) {
        _event.value = Event.OnFacebookShareError(message)
    }

    /**
     * Ids not in availableShowtimes are ignored, as are calls made before the production and its
     * show rush settings exist.
     */
    fun onSelectShowtime(showtimeId: Int) {
        val showData = productionData.value?.data ?: return
        val rushSettings = showData.show.rushSettings ?: return

        // The back button is offered only when another showtime exists to go back to.
        val showtime = availableShowtimes.find { it.id == showtimeId } ?: return

        selectedShowtime = showtime

        _actionSheet.value = ActionSheet.QuantitySelection(
            showtime = showtime,
            productName = getProductName(),
            range = getQuantityRange(showtime),
            price = rushSettings.getRushPrice()?.displayString ?: "",
            rushSettings = rushSettings,
            canGoBack = availableShowtimes.size > 1
        )
    }

    fun onSelectQuantity(quantity: Int) {
        // Loading is set before the selected showtime is checked.
        _hold.value = Resource.Loading()

        selectedShowtime?.let {
            holdRepository.holdRushTickets(
                showtimeId = it.id,
                quantity = quantity,
                customerId = userManager.customer.id
            ) { data ->
                _hold.value = data
            }

            // The event is posted right after the request is sent, without waiting for the result,
            // which arrives on hold.
            _event.postValue(Event.OnSelectedTicketQuantity)
        }
    }

    fun onTapDone() {
        _event.value = Event.OnClose
    }

    fun onTapLearnMore() {
        val howItWorks = productionData.value?.data?.product?.rushSettings?.howItWorks ?: ""
        _event.value = Event.OnTapLearnMore(howItWorks)
    }

    fun onTapRushTerms() {
        // The opening and body are joined by a blank line. Missing parts become empty strings, so
        // with neither present the text is just two newlines.
        val termsAndConditionsOpening = (productionData.value?.data?.product?.rushSettings?.termsAndConditionsOpening ?: "") +
            "\n\n${productionData.value?.data?.product?.rushSettings?.termsAndConditionsBody ?: ""}"

        _event.value = Event.OnTapViewRushTerms(
            text = termsAndConditionsOpening
        )
    }

    /**
     * Back from quantity selection returns to the showtime list only when more than one showtime
     * exists. In every other case, including a single showtime, it closes. If the show rush
     * settings are missing, the inner return leaves everything unchanged.
     */
    fun onTapBack() {
        val actionSheet = _actionSheet.value

        if (actionSheet is ActionSheet.QuantitySelection && availableShowtimes.size > 1) {
            _actionSheet.value = ActionSheet.ShowtimeSelection(
                productName = getProductName(),
                showtimes = availableShowtimes,
                rushSettings = productionData.value?.data?.show?.rushSettings ?: return
            )
        } else {
            _event.value = Event.OnClose
        }
    }

    fun onDragCloseBottomSheet() {
        _event.value = Event.OnClose
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 500 is the Instagram share; everything else goes to the Facebook SDK
        if (requestCode == 500) {
            onFinishedSharing(SocialPlatform.INSTAGRAM)
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }



    /**
     * Exactly one showtime skips the list. It becomes selectedShowtime and goes straight to
     * QuantitySelection with no back button. Zero or two or more showtimes produce
     * ShowtimeSelection. justUnlocked only toggles the unlocked header and text.
     */
    fun getInitialTicketSelectionSheet(
        showtimes: List<Showtime>,
        productName: String,
        justUnlocked: Boolean,
        rushSettings: RushSettings
    ): ActionSheet {
        return if (showtimes.size == 1) {
            val showtime = showtimes.first()
            selectedShowtime = showtime

            ActionSheet.QuantitySelection(
                showtime = showtime,
                productName = productName,
                range = getQuantityRange(showtime),
                displayUnlockedHeader = justUnlocked,
                displayUnlockedText = justUnlocked,
                price = rushSettings.getRushPrice()?.displayString ?: "",
                rushSettings = rushSettings,
                canGoBack = false
            )
        } else {
            ActionSheet.ShowtimeSelection(
                productName = productName,
                showtimes = showtimes,
                rushSettings = rushSettings
            )
        }
    }

    /**
     * All four units must be present, otherwise the result is empty. The largest non-zero unit
     * picks the set, so 0 days, 2 hours, 5 minutes and 9 seconds gives hour, minute and second,
     * and 1 day gives day, hour and minute with seconds dropped.
     */
    fun filterCountdownSections(timeSections: Map<CountdownSectionType, CountdownSection>): List<CountdownSection> {
        timeSections[CountdownSectionType.DAY]?.let { day ->
            timeSections[CountdownSectionType.HOUR]?.let { hour ->
                timeSections[CountdownSectionType.MINUTE]?.let { minute ->
                    timeSections[CountdownSectionType.SECOND]?.let { second ->
                        return when {
                            day.value > 0 -> listOf(day, hour, minute)
                            hour.value > 0 -> listOf(hour, minute, second)
                            minute.value > 0 -> listOf(minute, second)
                            second.value > 0 -> listOf(minute, second) // keep minutes shown alongside seconds
                            else -> emptyList()
                        }
                    }
                }
            }
        }

        return emptyList()
    }

    /**
     * The bounds come from the showtime's ticket info, for example min 1 and max 4 gives 1..4.
     * Without that info the range is 0..0.
     */
    fun getQuantityRange(showtime: Showtime): IntRange =
        showtime.rushTicketsInfo?.let {
            (it.minTickets..it.maxTickets)
        } ?: (0..0)

    fun getProduct(): ContentfulProduct? = productionData.value?.data?.product

    private fun getShow(): Show? = productionData.value?.data?.show

    fun getProductName(): String = productionData.value?.data?.product?.name ?: ""



    /**
     * Only Transparent dims the bottom sheet background. The splash and confirmation backgrounds
     * draw their own images.
     */
    sealed class Background(val dimBottomSheetBackground: Boolean = false) {
        object Transparent: Background(
            dimBottomSheetBackground = true
        )

        class Splash(
            val logo: ContentfulAsset?,
            val bgImage: ContentfulAsset?,
            val onTransitionComplete: () -> Unit
        ): Background(
            dimBottomSheetBackground = false
        )

        class UnlockConfirmation(
            val bgImage: ContentfulAsset?,
            val rushSettings: RushSettings,
            val useConfetti: Boolean,
            val onTransitionComplete: () -> Unit
        ): Background(
            dimBottomSheetBackground = false
        )
    }

    sealed class ActionSheet {
        class ShareToUnlock(
            val rushSettings: RushSettings,
            val shareImageUrl: String
        ): ActionSheet()

        /**
         * By default a waiting room shows only the Close button and no unlocked header or text.
         * The unlock paths switch these on.
         */
        class WaitingRoom(
            val targetMillis: Long?,
            val displayUnlockedHeader: Boolean = false,
            val displayUnlockedText: Boolean = false,
            val displayDoneButton: Boolean = false,
            val displayCloseButton: Boolean = true,
            val productName: String,
            val price: String,
            val rushSettings: RushSettings,
            val nextAvailability: Calendar? = null
        ): ActionSheet()

        class ShowtimeSelection(
            val productName: String,
            val showtimes: List<Showtime>,
            val rushSettings: RushSettings
        ): ActionSheet()

        class QuantitySelection(
            val showtime: Showtime,
            val productName: String,
            val range: IntRange,
            val displayUnlockedHeader: Boolean = false,
            val displayUnlockedText: Boolean = false,
            val price: String,
            val rushSettings: RushSettings,
            val canGoBack: Boolean
        ): ActionSheet()
    }

    /**
     * The object events are single instances, so observers can match them with is or by identity,
     * while the class events carry data for the screen.
     */
    open class Event {
        class OnShareToFacebook(
            val url: String,
            val callbackManager: CallbackManager
        ): Event()

        class OnShareToInstagram(
            val shareImage: ContentfulAsset?
        ): Event()

        class OnShareToTwitter(
            val message: String
        ): Event()

        class OnTapLearnMore(
            val text: String
        ): Event()

        class OnTapViewRushTerms(
            val text: String
        ): Event()

        class OnFacebookShareError(
            val message: String?
        ): Event()

        object OnUnlockStarted: Event()

        object OnCancelShareToFacebook: Event()

        object OnSelectedTicketQuantity: Event()

        object OnClose: Event()
    }

    
}
