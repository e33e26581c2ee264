/*
 * Runs a lottery-entry flow driven by LotteryEntryViewModel. The activity reads a show id from its
 * launching intent, then observes the view model's current screen, one-off events, production data
 * and created entries. It reacts by swapping fragments inside one bottom sheet, animating the
 * AccessProgramBackgroundView, opening dialogs or starting shares. User actions go back to the
 * view model as method calls: back press, sheet drag-close, splash end, share success, challenge
 * answer, notification choice and activity results. rootFragment must be built in initView before
 * any observer fires, and shouldImageMoveUp is shared between the sheet's image-up callback and
 * the confirmation step.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.LotteryEntryAnalytics
import com.brironex.BriroNex.extensions.getIntExtraOrNull
import com.brironex.BriroNex.fragment.SwappableBottomSheetDialogFragment
import com.brironex.BriroNex.fragment.lottery.LotteryConfirmationFragment
import com.brironex.BriroNex.fragment.lottery.LotteryContactDetailsFragment
import com.brironex.BriroNex.fragment.lottery.LotteryDetailsFragment
import com.brironex.BriroNex.fragment.lottery.LotteryQuantitySelectionFragment
import com.brironex.BriroNex.fragment.lottery.LotteryShareEntryFragment
import com.brironex.BriroNex.fragment.lottery.LotteryShowtimeSelectionFragment
import com.brironex.BriroNex.helpers.CheckoutHelper
import com.brironex.BriroNex.helpers.PartnerNewsletterDialogHelper
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel
import com.brironex.data.LotteryEntry
import com.brironex.data.OrderBase
import com.brironex.data.Production
import com.brironex.data.Showtime
import com.brironex.data.SkillBasedProblem
import com.brironex.data.contentful.ContentfulAsset
import com.brironex.data.social.SocialPlatform
import com.brironex.server.ServerResponse
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.ShareUtils
import com.brironex.ui.view.AccessProgramBackgroundView
import com.brironex.ui.view.FitSystemWindowsContainer
import com.brironex.ui.view.dialogs.LotteryChallengeDialog
import java.util.Locale

class NewLotteryActivity : ActivityBase() {

    /**
     * Scoped to this activity, so the same instance is handed to LotteryEntryAnalytics and
     * survives configuration changes.
     */
    private val viewModel: LotteryEntryViewModel by viewModels()
    /**
     * Assigned in initView and used by every screen transition; touching it before initView runs
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var rootFragment: SwappableBottomSheetDialogFragment

    /**
     * Stays true until the confirmation step sets it to false, after which the sheet's image-up
     * callback no longer moves the background image.
     */
    private var shouldImageMoveUp = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_lottery)

        // showId must be supplied for this activity to work.
        val showId = intent.getIntExtraOrNull("showId") ?: run {
            // finish() alone does not stop onCreate; the return skips analytics, view setup and
            // observers when the extra is absent.
            finish()
            return
        }

        // The instance is not stored; it is only given this activity and the view model.
        LotteryEntryAnalytics(this, viewModel)

        // The show id is handed to the view model only inside this callback, right after the image
        // size, so the view model receives the size before the id. The same id is reassigned each
        // time the listener fires.
        findViewById<AccessProgramBackgroundView>(R.id.access_program_background).addImageSizeListener {
            viewModel.backgroundImageSize = it
            viewModel.showId = showId
        }

        // Defaults to false when the extra is absent; newInstance always writes it.
        viewModel.startOnSocialShare = intent.getBooleanExtra("startOnShare", false)

        initView()
        initObservables()
    }

    private fun initView() {
        // The top inset becomes the background view's top guideline, so image content is laid out
        // below the system bar area.
        findViewById<FitSystemWindowsContainer>(R.id.root_view).setOnFitSystemWindowsListener { insets ->
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background)?.setTopGuidelineBegin(insets.top)
        }

        // Closing the sheet by dragging and dismissing it as a dialog are reported through
        // different view model calls.
        val fragmentClosedListener = {
            viewModel.onDragCloseBottomSheet()
        }

        val dismissedListener = { _: DialogInterface ->
            viewModel.onBackPressed()
        }

        // Passed to the sheet so the background image can move down or up as the sheet changes;
        // the up animation is gated by shouldImageMoveUp.
        val imageDownAnimator = {
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background).animateImageDown()
        }

        val imageUpAnimator = {
            if (shouldImageMoveUp) {
                findViewById<AccessProgramBackgroundView>(R.id.access_program_background).animateImageUp()
            }
        }

        // The four lambdas are passed in the constructor's parameter order: closed, dismissed,
        // image down, image up.
        rootFragment = SwappableBottomSheetDialogFragment(
            false,
            false,
            fragmentClosedListener,
            dismissedListener,
            imageDownAnimator,
            imageUpAnimator,
        )
    }

    /**
     * All four observers are bound to this activity's lifecycle, so they only deliver values while
     * it is at least started.
     */
    private fun initObservables() {
        observeCurrentScreen()
        observeEvent()
        observeProductionData()
        observeCreatedEntries()
    }

    private fun observeCurrentScreen() {
        // Each Screen case maps to one show method. Every case except Splash and Confirmation ends
        // in transitionToFragment, which opens the sheet on first use.
        viewModel.currentScreen.observe(this) {
            when (it) {
                is LotteryEntryViewModel.Screen.Splash -> {
                    showSplashScreen(it.logo, it.bgImage)
                }
                is LotteryEntryViewModel.Screen.QuantitySelection -> {
                    showQuantitySelection(it.singleShowtime, it.range, it.productName, it.bgImage)
                }
                is LotteryEntryViewModel.Screen.ContactForm -> {
                    transitionToFragment(LotteryContactDetailsFragment())
                }
                is LotteryEntryViewModel.Screen.SocialShare -> {
                    showSocialShareScreen(it.shareImageUrl, it.bgImage)
                }
                is LotteryEntryViewModel.Screen.ShowtimeSelection -> {
                    showShowtimeSelectionScreen(it.showtimes, it.productName, it.bgImage)
                }
                is LotteryEntryViewModel.Screen.SingleShowtimeAndQuantity -> {
                    showSingleShowtimeAndQuantity(it.showtime, it.productName, it.quantity, it.bgImage)
                }
                is LotteryEntryViewModel.Screen.Confirmation -> {
                    startConfirmation(it.emailAddress, it.backgroundImage, it.useConfetti)
                }
            }
        }
    }

    private fun observeEvent() {
        // Learn-more and view-terms both open the same info activity, differing only in the HTML
        // text passed.
        viewModel.event.observe(this) {
            when (it) {
                is LotteryEntryViewModel.Event.OnTapLearnMore -> {
                    openLotteryInfoActivity(it.text)
                }
                is LotteryEntryViewModel.Event.OnTapViewTerms -> {
                    openLotteryInfoActivity(it.text)
                }
                is LotteryEntryViewModel.Event.OnCloseLottery -> {
                    finish()
                }
                is LotteryEntryViewModel.Event.OnShareToFacebook -> {
                    shareToFacebook(it.url, it.callbackManager)
                }
                is LotteryEntryViewModel.Event.OnShareToTwitter -> {
                    shareToTwitter(it.message)
                }
                is LotteryEntryViewModel.Event.OnShareToInstagram -> {
                    shareToInstagram(it.shareImage)
                }
                is LotteryEntryViewModel.Event.OnLocalError -> {
                    // The optional title is converted with toInt() and used as a string resource
                    // id; a null title becomes an empty string, while the message is always a
                    // resource id.
                    DialogUtils.showMessage(this, it.title?.let { getString(it.toInt()) }.orEmpty(), getString(it.message))
                }
                is LotteryEntryViewModel.Event.OnShowEnableNotificationsDialog -> {
                    showEnableNotificationsDialog()
                }
                is LotteryEntryViewModel.Event.OnSkillBasedProblem -> {
                    showLotteryChallengeDialog(it.problem)
                }
                is LotteryEntryViewModel.Event.OnShowPartnerOptInIfNeeded -> {
                    showPartnerNewsletterDialogIfNeeded(it.entry, it.onComplete)
                }
            }
        }
    }

    private fun observeProductionData() {
        // Loading shows progress, and Error shows a dialog whose button finishes the activity.
        // Success is ignored here; progress is hidden later by the splash callback.
        viewModel.productionData.observe(this, object : Observer<Resource<Production>> {
            override fun onChanged(resource: Resource<Production>) {
                when (resource) {
                    is Resource.Loading -> {
                        showProgress()
                    }
                    is Resource.Error -> {
                        showError(resource.errorResponse) { _, _ ->
                            finish()
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    private fun observeCreatedEntries() {
        // Both Success and Error hide progress. The error dialog has no listener, so the activity
        // stays open for another attempt.
        viewModel.createdEntries.observe(this) {
            when (it) {
                is Resource.Loading -> {
                    showProgress()
                }
                is Resource.Success -> {
                    hideProgress()
                }
                is Resource.Error -> {
                    showError(it.errorResponse)
                    hideProgress()
                }
            }
        }
    }

    /**
     * The sheet is shown with its class name as tag only when not already added, so later calls
     * reuse it. Showtime selection turns bottom padding off, and confirmation turns the drag
     * handle off.
     */
    private fun transitionToFragment(fragment: Fragment, showDragHandle: Boolean = true, bottomPadding: Boolean = true) {
        if (!rootFragment.isAdded) {
            rootFragment.show(supportFragmentManager, rootFragment.javaClass.name)
        }

        rootFragment.transitionToFragment(fragment)
        rootFragment.setShowDragHandle(showDragHandle)
        rootFragment.setIncludeBottomPadding(bottomPadding)
    }

    private fun showPartnerNewsletterDialogIfNeeded(entry: LotteryEntry, onComplete: (shown: Boolean, entry: LotteryEntry?, accepted: Boolean) -> Unit) {
        // When the helper presents the dialog, onComplete runs later from the listener with shown
        // = true; the listener's order argument is ignored and the original entry is passed. When
        // no dialog is presented, onComplete runs at once with shown = false and accepted = false.
        if (!PartnerNewsletterDialogHelper.presentNewsletterDialogIfNeeded(
                this,
                entry,
                false,
                object : PartnerNewsletterDialogHelper.Listener {
                    override fun onAcceptOrDecline(order: OrderBase?, accepted: Boolean) {
                        onComplete(true, entry, accepted)
                    }
                },
            )
        ) {
            onComplete(false, entry, false)
        }
    }

    private fun openLotteryInfoActivity(html: String) {
        val intent = Intent(this, LotteryInfoActivity::class.java)
        intent.putExtra("text", html)
        startActivity(intent)
    }

    /**
     * With a server response the server's message is shown; otherwise generic error strings are
     * used. The optional listener runs when the dialog button is clicked, which the
     * production-data error uses to finish.
     */
    fun showError(errorResponse: ServerResponse? = null, listener: DialogInterface.OnClickListener? = null) {
        if (errorResponse != null) {
            DialogUtils.showErrorMessage(this, errorResponse, listener)
        } else {
            DialogUtils.showMessage(
                this,
                getString(R.string.cross_app_error),
                getString(R.string.cross_app_error_unknown),
                listener,
            )
        }
    }

    private fun shareToInstagram(asset: ContentfulAsset?) {
        // Progress stays visible until the share helper calls one of its two callbacks. The error
        // callback falls back to the unknown-error string when no message is given.
        showProgress()
        ShareUtils.shareWithInstagram(this, asset?.url,
            {
                DialogUtils.showErrorMessage(this, it ?: getString(R.string.cross_app_error_unknown))
                hideProgress()
            },
            {
                hideProgress()
            },
        )
    }

    private fun shareToTwitter(message: String) {
        // The entry is reported as shared right after the tweet is launched, without any
        // confirmation that it was posted.
        ShareUtils.shareWithTweeter(this, message, false)
        viewModel.onEntryShared(SocialPlatform.TWITTER)
    }

    private fun shareToFacebook(url: String, callbackManager: CallbackManager) {
        ShareUtils.shareWithFacebook(
            this, url, callbackManager,
            object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    // Only a successful Facebook share is reported; cancel and error leave the
                    // view model unchanged.
                    viewModel.onEntryShared(SocialPlatform.FACEBOOK)
                }

                override fun onCancel() {

                }

                override fun onError(error: FacebookException) {

                }
            },
        )
    }

    override fun onBackPressed() {
        // The default handler is not called, so a back press never finishes the activity by
        // itself; the view model decides, for example by emitting OnCloseLottery.
        viewModel.onBackPressed()
    }

    private fun showSplashScreen(logo: ContentfulAsset?, bgImage: ContentfulAsset?) {
        // A null logo falls back to the generic lottery drawable. The first callback hides the
        // progress shown during production loading, and the second tells the view model the splash
        // transition ended.
        findViewById<AccessProgramBackgroundView>(R.id.access_program_background).startSplash(
            AccessProgramBackgroundView.OptionalAsset(logo, R.drawable.ic_generic_lottery_logo),
            bgImage,
            { hideProgress() },
            { viewModel.onSplashTransitionEnd() },
        )
    }

    private fun showQuantitySelection(singleShowtime: Showtime?, range: IntRange, productName: String?, bgImage: ContentfulAsset?) {
        // A date string is built only when there is a single showtime with a non-null date;
        // otherwise the fragment receives null.
        val datetimeStr = singleShowtime?.date?.let {
            CalendarUtils.getDateTimeString(this, it, Locale.getDefault(), true, true)
        }

        transitionToFragment(LotteryQuantitySelectionFragment.newInstance(range, productName, datetimeStr))
        // A null background image leaves the currently shown image unchanged.
        if (bgImage != null) {
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background).setImageUri(bgImage.url)
        }
    }

    private fun showSocialShareScreen(shareUrl: String?, bgImage: ContentfulAsset?) {
        transitionToFragment(LotteryShareEntryFragment())
        if (bgImage != null) {
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background).setImageUri(bgImage.url)
        }
    }

    private fun showShowtimeSelectionScreen(showtimes: List<Showtime>, productName: String?, bgImage: ContentfulAsset?) {
        transitionToFragment(
            LotteryShowtimeSelectionFragment.newInstance(
                showtimes.map {
                    // Items are marked selected from the view model's selectedShowtimeIds, so
                    // reopening this screen restores earlier choices; the current selectedQuantity
                    // is passed as well.
                    LotteryShowtimeSelectionFragment.SelectableItem(
                        it.id,
                        it.date,
                        viewModel.selectedShowtimeIds.contains(it.id),
                    )
                },
                productName,
                viewModel.selectedQuantity,
            ),
            bottomPadding = false,
        )
        if (bgImage != null) {
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background).setImageUri(bgImage.url)
        }
    }

    private fun showSingleShowtimeAndQuantity(showtime: Showtime, productName: String?, quantity: Int, bgImage: ContentfulAsset?) {
        val dateStr = CalendarUtils.getDateTimeString(this, showtime.date, Locale.getDefault(), true, true)
        transitionToFragment(LotteryDetailsFragment.newInstance(productName, dateStr, quantity))
        if (bgImage != null) {
            findViewById<AccessProgramBackgroundView>(R.id.access_program_background).setImageUri(bgImage.url)
        }
    }

    private fun startConfirmation(emailAddress: String, backgroundImage: ContentfulAsset?, useConfetti: Boolean) {
        // The first callback stops the image-up animation, hides progress and dismisses the sheet.
        // The second shows the confirmation fragment; because the sheet is then no longer added,
        // transitionToFragment shows it again. The third tells the view model the confirmation
        // screen closed.
        findViewById<AccessProgramBackgroundView>(R.id.access_program_background).startConfirmation(
            backgroundImage,
            getString(R.string.lottery_entry_confirmation_header),
            useConfetti,
            {
                shouldImageMoveUp = false
                hideProgress()
                rootFragment.dismiss()
            },
            {
                transitionToFragment(LotteryConfirmationFragment.newInstance(emailAddress), showDragHandle = false, bottomPadding = true)
            },
            {
                viewModel.onConfirmationScreenClose()
            },
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The base class handles the result first, then the view model receives every request code
        // unfiltered.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun showLotteryChallengeDialog(problem: SkillBasedProblem) {
        // Only a correct answer is reported to the view model; nothing here is called for wrong
        // answers or for closing the dialog.
        LotteryChallengeDialog(this, problem, object : LotteryChallengeDialog.LotteryChallengeListener {
            override fun onCorrectAnswerSubmitted() {
                viewModel.onUserEnteredCorrectLotteryChallengeAnswer()
            }
        }).show()
    }

    private fun showEnableNotificationsDialog() {
        // The first click listener reports true and the second reports false, so the view model
        // learns which choice the user made.
        CheckoutHelper.showEnableNotificationsDialog(
            this,
            { _, _ ->
                viewModel.onUserRespondedToNotificationsDialog(true)
            },
            { _, _ ->
                viewModel.onUserRespondedToNotificationsDialog(false)
            },
        )
    }

    companion object {
        /**
         * The extra keys must match those read in onCreate; startOnSocialStep is stored under
         * "startOnShare".
         */
        fun newInstance(context: Context, showId: Int, startOnSocialStep: Boolean = false): Intent {
            return Intent(context, NewLotteryActivity::class.java).apply {
                putExtra("showId", showId)
                putExtra("startOnShare", startOnSocialStep)
            }
        }
    }
}
