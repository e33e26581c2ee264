/*
 * Drives the lottery entry screens as a sequence of Screen values on currentScreen, with one-off
 * Event values for dialogs, errors, sharing and closing. Setting showId loads the production. Once
 * it loads, the contact fields are prefilled, the images preloaded and the splash shown. Later
 * steps move forward only through the screen's calls: onSplashTransitionEnd, onSelectQuantity,
 * onSelectShowtimes or onTapNext, then onSubmitContactDetails. Submitting creates the entries,
 * asks for partner opt-in, and then moves to confirmation and share.
 */
package com.brironex.BriroNex.viewmodel

import android.content.Intent
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.constants.analytics.LotteryStep
import com.brironex.BriroNex.constants.analytics.Screen as AnalyticsScreen
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.ImageRepository
import com.brironex.BriroNex.repositories.ImageRepositoryImpl
import com.brironex.BriroNex.repositories.ProductionRepository
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.LotteryEntry
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.Production
import com.brironex.data.Showtime
import com.brironex.data.SkillBasedProblem
import com.brironex.data.contentful.ContentfulAsset
import com.brironex.data.contentful.ContentfulLotterySettings
import com.brironex.data.social.SocialPlatform
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCreateLotteryEntries
import com.brironex.server.api.call.ApiPatchLotteryEntries
import com.brironex.server.api.call.ApiPutAccountConsents
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.MinLengthTextValidator
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.PhoneTextValidator
import com.brironex.ui.text.validation.Validity

/**
 * The lottery entry flow: splash, quantity, showtimes (or the one showtime's details), contact
 * details, then the entry is created, the confirmation shown and the entry can be shared.
 */
class LotteryEntryViewModel(
    private val productionRepository: ProductionRepository = ProductionRepositoryImpl(),
    private val imageRepository: ImageRepository = ImageRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
    private val showsManager: ShowsManager = ShowsManager.getInstance(),
    private val notificationsManager: NotificationsManager = NotificationsManager.getInstance(),
    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create(),
) : ViewModel() {
    /** Each non-null assignment loads the production and starts the flow. */
    var showId: Int? = null
        set(value) {
            // The field is stored before start runs, so the later checks in onSubmitContactDetails
            // can read the id. Assigning the same id again reloads the whole flow.
            field = value
            value?.let { start(it) }
        }

    /**
     * Sets the size of the preloaded images; when left unset, Size(0, 0) is passed. It must be set
     * before the production finishes loading.
     */
    var backgroundImageSize: Size? = null
    /**
     * When true, the flow jumps from load straight to the share screen. It has to be set before
     * showId, because loading starts on assignment.
     */
    var startOnSocialShare = false

    var selectedQuantity = 0
        private set
    /**
     * Filled in automatically when there is only one showtime, or from onSelectShowtimes
     * otherwise.
     */
    var selectedShowtimeIds: List<Int> = emptyList()
        private set

    /** The analytics step of the screen shown; null on the splash. */
    var currentScreenStep: LotteryStep? = null
        private set

    /**
     * Stays empty until the production loads.
     */
    private var showtimes: List<Showtime> = emptyList()

    private val _currentScreen = MutableLiveData<Screen>()
    val currentScreen: LiveData<Screen> = _currentScreen

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    private val _production = MutableLiveData<Resource<Production>>()
    val productionData: LiveData<Resource<Production>> = _production

    private val _createdEntries = MutableLiveData<Resource<List<LotteryEntry>>>()
    val createdEntries: LiveData<Resource<List<LotteryEntry>>> = _createdEntries

    private val nameValidator = MinLengthTextValidator(1)
    val name = Field("") { if (nameValidator.isValid(it)) Validity.Valid else Validity.Invalid(R.string.checkout_field_error_name) }
    private val phoneValidator = PhoneTextValidator()
    /**
     * Both phone fields validate the combined number, so each field's validity depends on the
     * other; code "44" and number "1234567" are checked as "+44 1234567".
     */
    val phoneNumber = Field("") { validatePhone() }
    val phoneCountryCode: Field<String?> = Field("") { validatePhone() }
    private val emailValidator = EmailTextValidator()
    val email = Field("") { if (emailValidator.isValid(it)) Validity.Valid else Validity.Invalid(R.string.checkout_field_error_email) }

    private fun validatePhone(): Validity =
        if (phoneValidator.isValid(getFullPhoneNumber())) Validity.Valid else Validity.Invalid(R.string.checkout_field_error_phone)

    private fun getFullPhoneNumber() = "+${phoneCountryCode.contents} ${phoneNumber.contents}"

    /**
     * Read from the latest production value, so it stays null until a Success arrives and while a
     * reload is loading.
     */
    private val settings: ContentfulLotterySettings? get() = productionData.value?.data?.product?.lotterySettings
    private val productName: String? get() = productionData.value?.data?.product?.name

    fun start(showId: Int) {
        // Loading is set before the request so observers can show progress; the callback replaces
        // it with the result.
        _production.value = Resource.Loading()
        productionRepository.getProduction(showId) { data ->
            _production.value = data
            // Only Success moves the flow on; an error stays in productionData for the screen to
            // show.
            if (data is Resource.Success) onProductionLoaded(data.safeData)
        }
    }

    private fun onProductionLoaded(production: Production) {
        showtimes = production.show.allAvailableLotteryShowtimes
        // A signed-in customer prefills the form; a missing phone, country code or email becomes
        // "".
        userManager.customer?.let {
            name.contents = it.fullName
            phoneNumber.contents = it.phone ?: ""
            phoneCountryCode.contents = it.countryCode ?: ""
            email.contents = it.email ?: ""
        }
        // The share path skips both the splash and the image preloading.
        if (startOnSocialShare) {
            showSocialShare()
            return
        }
        val settings = settings
        // Missing image urls are dropped by listOfNotNull. The splash appears only when loading
        // calls back.
        imageRepository.loadImages(
            listOfNotNull(settings?.mainImage?.url, settings?.confirmationImage?.url),
            backgroundImageSize ?: Size(0, 0),
        ) {
            show(Screen.Splash(settings?.brandedLogo, settings?.mainImage), null)
        }
    }

    private fun show(screen: Screen, step: LotteryStep?) {
        // The step is set before the screen is published, so observers reacting to the screen read
        // the matching step.
        currentScreenStep = step
        _currentScreen.value = screen
    }

    fun onSplashTransitionEnd() {
        showQuantitySelection()
    }

    private fun showQuantitySelection() {
        val info = productionData.value?.data?.show?.closestLottery
        // The quantity range is the closest lottery's min..max tickets, for example 1..2. With no
        // lottery it is 0..0.
        val range = info?.let { it.minTickets..it.maxTickets } ?: (0..0)
        show(Screen.QuantitySelection(showtimes.singleOrNull(), range, productName, settings?.mainImage), LotteryStep.QuantitySelection)
    }

    fun onSelectQuantity(quantity: Int) {
        selectedQuantity = quantity
        showShowtimes()
    }

    /** One showtime gets a summary of the entry; several get the list to pick from. */
    private fun showShowtimes() {
        // singleOrNull is null for both no showtimes and several, so an empty list also goes to
        // ShowtimeSelection.
        val single = showtimes.singleOrNull()
        if (single != null) {
            selectedShowtimeIds = listOf(single.id)
            show(Screen.SingleShowtimeAndQuantity(single, productName, selectedQuantity, settings?.mainImage), LotteryStep.ShowtimeDetails)
        } else {
            show(Screen.ShowtimeSelection(showtimes, productName, settings?.mainImage), LotteryStep.ShowtimeSelection)
        }
    }

    fun onSelectShowtimes(showtimeIds: List<Int>) {
        // An empty pick raises an error and keeps the current screen.
        if (showtimeIds.isEmpty()) {
            _event.value = Event.OnLocalError(null, R.string.lottery_tickets_no_selection_error_message)
            return
        }
        selectedShowtimeIds = showtimeIds
        onTapNext()
    }

    fun onTapNext() {
        show(Screen.ContactForm, LotteryStep.ContactInformation)
    }

    /**
     * Each gate raises an event and stops; its answer calls this again, so the checks rerun in the
     * order: fields, notifications, skill question, then the entry is created.
     */
    fun onSubmitContactDetails() {
        // Fields are checked in the order name, phone, email, and only the first invalid one is
        // reported. The country code is covered by the phone's combined check. An Invalid without
        // error details returns with no event.
        listOf(name, phoneNumber, email).firstOrNull { !it.validity.isValid }?.let {
            val error = (it.validity as Validity.Invalid).error ?: return
            _event.value = Event.OnLocalError(error.errorTitleRes, error.errorMessageRes)
            return
        }
        // Notifications must be on; the dialog's answer comes back through
        // onUserRespondedToNotificationsDialog.
        if (!notificationsManager.isNotificationsTurnedOn) {
            _event.value = Event.OnShowEnableNotificationsDialog
            return
        }
        // Without a show id the submit stops silently.
        val id = showId ?: return
        val problem = productionData.value?.data?.show?.lotterySettings?.skillBasedProblem
        // The question is asked only when the show has one and the manager says to show it. A
        // correct answer marks it done, so the rerun passes this gate.
        if (problem != null && showsManager.shouldShowLotteryChallengeForShowId(id)) {
            _event.value = Event.OnSkillBasedProblem(problem)
            return
        }
        createEntries()
    }

    fun onUserRespondedToNotificationsDialog(allowed: Boolean) {
        // Refusing leaves the flow on the contact form with nothing sent.
        if (allowed) {
            notificationsManager.turnNotificationsOn()
            onSubmitContactDetails()
        }
    }

    fun onUserEnteredCorrectLotteryChallengeAnswer() {
        showId?.let { showsManager.markLotteryChallengeForShowId(it, true) }
        onSubmitContactDetails()
    }

    private fun createEntries() {
        // The customer id is captured before sending and reported with both outcomes; it is null
        // when no one is signed in.
        val customerId = userManager.customer?.id
        _createdEntries.value = Resource.Loading()
        ApiCreateLotteryEntries(object : ApiCallback<ApiLotteryEntriesParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiLotteryEntriesParser) {
                val entries = response.lotteryEntries
                // Entries are added to the orders manager before observers see Success.
                entries.forEach { ordersManager.addLotteryEntry(it) }
                _createdEntries.value = Resource.Success(entries)
                _event.value = Event.OnEnterLottery(Resource.Success(entries), customerId)
                // With no entries, confirmation is shown at once. Otherwise the screen gets the
                // first entry and a callback, and the flow waits for that callback.
                val first = entries.firstOrNull() ?: return showConfirmation()
                _event.value = Event.OnShowPartnerOptInIfNeeded(first, ::onPartnerOptInComplete)
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                // A failure changes no screen, so the contact form stays up for another try.
                _createdEntries.value = Resource.Error(response)
                _event.value = Event.OnEnterLottery(Resource.Error(response), customerId)
            }
        }, ArrayList(selectedShowtimeIds), selectedQuantity, email.contents, getFullPhoneNumber(), name.contents, customerId).send()
    }

    /**
     * Consent is sent only when the opt-in was shown and the entry has an account, and its reply
     * is not awaited. Confirmation follows in every case.
     */
    private fun onPartnerOptInComplete(shown: Boolean, entry: LotteryEntry?, accepted: Boolean) {
        val account = entry?.account
        if (shown && account != null) {
            ApiPutAccountConsents(null, account.id, MarketingConsentStatus.fromBoolean(accepted)).send()
        }
        showConfirmation()
    }

    private fun showConfirmation() {
        // Confetti is on unless the settings turn it off.
        show(Screen.Confirmation(email.contents.orEmpty(), settings?.confirmationImage, settings?.useConfetti ?: true), LotteryStep.Confirmation)
    }

    fun onConfirmationScreenClose() {
        showSocialShare()
    }

    private fun showSocialShare() {
        show(Screen.SocialShare(settings?.facebookShareImage?.url, settings?.mainImage), LotteryStep.SocialShare)
    }

    fun onSelectSharePlatform(platform: SocialPlatform) {
        val settings = settings
        _event.value = when (platform) {
            // Facebook and Twitter both share facebookShareLink, which becomes "" when missing.
            // Facebook also gets the callback manager, so results routed through onActivityResult
            // reach any callback registered on it.
            SocialPlatform.FACEBOOK -> Event.OnShareToFacebook(settings?.facebookShareLink ?: "", facebookCallbackManager)
            SocialPlatform.TWITTER -> Event.OnShareToTwitter(settings?.facebookShareLink ?: "")
            SocialPlatform.INSTAGRAM -> Event.OnShareToInstagram(settings?.instagramShareImage)
        }
    }

    /** Marks the entries just made (or, when the flow began on sharing, the show's pending ones) as shared. */
    fun onEntryShared(platform: SocialPlatform) {
        // Entries just created take priority; otherwise the show's pending entries are used, and
        // otherwise none. The patch is sent only for a non-empty list, but OnEntryShared is raised
        // either way.
        val entries = createdEntries.value?.data ?: showId?.let { ordersManager.getAllPendingLotteryEntriesByShowId(it) }.orEmpty()
        if (entries.isNotEmpty()) ApiPatchLotteryEntries(null, ArrayList(entries.map { it.id }), platform).send()
        _event.value = Event.OnEntryShared(platform)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 500 is the Instagram share; everything else goes to the Facebook SDK.
        if (requestCode == 500) {
            onEntryShared(SocialPlatform.INSTAGRAM)
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onTapLearnMore() {
        // The current step goes along so the screen can say where the tap came from.
        _event.value = Event.OnTapLearnMore(settings?.howItWorks ?: "", currentScreenStep)
    }

    fun onTapViewTerms() {
        // The terms are the opening and the body with a blank line between; a missing part becomes
        // "".
        val text = (settings?.termsAndConditionsOpening ?: "") + "\n\n${settings?.termsAndConditionsBody ?: ""}"
        _event.value = Event.OnTapViewTerms(text, currentScreenStep)
    }

    /** Back goes one step back in the flow; from the first step (or the last) it closes. */
    fun onBackPressed() {
        // The splash, quantity selection, confirmation, share screen and a null screen all close;
        // only the showtime and contact screens step back.
        when (currentScreen.value) {
            is Screen.ShowtimeSelection, is Screen.SingleShowtimeAndQuantity -> showQuantitySelection()
            is Screen.ContactForm -> showShowtimes()
            else -> onTapClose()
        }
    }

    fun onDragCloseBottomSheet() {
        // A drag to close is reported as the close button.
        onTapClose()
    }

    fun onTapClose() {
        _event.value = Event.OnCloseLottery(currentScreenStep, AnalyticsFields.CloseMethod.CLOSE_BUTTON)
    }

    /**
     * Not sealed, so a when over it needs an else branch.
     */
    open class Screen {
        class Splash(val logo: ContentfulAsset?, val bgImage: ContentfulAsset?) : Screen()
        class QuantitySelection(val singleShowtime: Showtime?, val range: IntRange, val productName: String?, val bgImage: ContentfulAsset?) : Screen()
        class ShowtimeSelection(val showtimes: List<Showtime>, val productName: String?, val bgImage: ContentfulAsset?) : Screen()
        class SingleShowtimeAndQuantity(val showtime: Showtime, val productName: String?, val quantity: Int, val bgImage: ContentfulAsset?) : Screen()
        object ContactForm : Screen()
        class Confirmation(val emailAddress: String, val backgroundImage: ContentfulAsset?, val useConfetti: Boolean) : Screen()
        class SocialShare(val shareImageUrl: String?, val bgImage: ContentfulAsset?) : Screen()
    }

    open class Event {
        class OnTapLearnMore(val text: String, val screen: AnalyticsScreen?) : Event()
        class OnTapViewTerms(val text: String, val screen: AnalyticsScreen?) : Event()
        class OnCloseLottery(val currentScreen: AnalyticsScreen?, val closeMethod: AnalyticsFields.CloseMethod) : Event()
        class OnShareToFacebook(val url: String, val callbackManager: CallbackManager) : Event()
        class OnShareToTwitter(val message: String) : Event()
        class OnShareToInstagram(val shareImage: ContentfulAsset?) : Event()
        /** title and message are string resources; a null title shows none. */
        class OnLocalError(val title: Int?, val message: Int) : Event()
        object OnShowEnableNotificationsDialog : Event()
        class OnSkillBasedProblem(val problem: SkillBasedProblem) : Event()
        /**
         * The screen must call onComplete for the flow to reach confirmation.
         */
        class OnShowPartnerOptInIfNeeded(val entry: LotteryEntry, val onComplete: (shown: Boolean, entry: LotteryEntry?, accepted: Boolean) -> Unit) : Event()
        class OnEnterLottery(val response: Resource<List<LotteryEntry>>, val customerId: String?) : Event()
        class OnEntryShared(val socialPlatform: SocialPlatform) : Event()
    }
}
