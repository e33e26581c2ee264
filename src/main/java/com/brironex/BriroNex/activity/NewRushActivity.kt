/*
 * Runs a rush ticket flow as a swappable bottom sheet over an animated background, with every
 * decision taken by RushViewModel. onCreate reads the show id, shows a spinner, builds the sheet
 * and subscribes to the view model's background, actionSheet, event, hold and productionData
 * streams. Those streams choose the background animation, the fragment shown in the sheet, which
 * share app or activity opens, and when checkout starts. The spinner is hidden by whichever stream
 * publishes first, shown again around unlock, share and hold work, and cleared on later resumes.
 * Results from other activities are passed back to the view model.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.RushAnalytics
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.extensions.getIntExtraOrNull
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.fragment.SwappableBottomSheetDialogFragment
import com.brironex.BriroNex.fragment.rush.NewRushUnlockFragment
import com.brironex.BriroNex.fragment.rush.RushCountdownFragment
import com.brironex.BriroNex.fragment.rush.RushQuantitySelectionFragment
import com.brironex.BriroNex.fragment.rush.RushShowtimeSelectionFragment
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.RushUtils
import com.brironex.BriroNex.viewmodel.RushViewModel
import com.brironex.data.RushSettings
import com.brironex.data.Showtime
import com.brironex.data.contentful.ContentfulAsset
import com.brironex.data.social.SocialPlatform
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.ShareUtils
import com.brironex.ui.view.AccessProgramBackgroundView
import com.brironex.ui.view.AccessProgramBackgroundView.OptionalAsset
import com.brironex.ui.view.FitSystemWindowsContainer
import java.util.Locale

class NewRushActivity : ActivityBase() {
    /**
     * Assigned in initView, which must run before initObservables because every observer reaches
     * this sheet.
     */
    private lateinit var rootFragment: SwappableBottomSheetDialogFragment
    private val viewModel: RushViewModel by viewModels()
    /**
     * Read only by onTransitionDown to decide whether the background image animates up when the
     * sheet moves down.
     */
    private var shouldImageMoveUp = true
    /**
     * Lets onResume tell the first resume after onCreate apart from a return from checkout or a
     * share app.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_rush)
        // With no show id extra the activity finishes and returns at once, so no analytics, view
        // or observers are set up.
        val showId = intent.getIntExtraOrNull(EXTRA_SHOW_ID) ?: run {
            finish()
            return
        }

        // created only for its side effects; no reference is kept
        RushAnalytics(this, viewModel)

        // set the background image size before the show id, once the size is known
        findViewById<AccessProgramBackgroundView>(R.id.access_program_background).addImageSizeListener { imageSize ->
            viewModel.backgroundImageSize = imageSize
            viewModel.showId = showId
        }

        // The spinner stays up until a background animation loads, a sheet arrives, the background
        // is transparent or the load fails.
        showProgress()
        // This must come before initObservables, since observers that touch rootFragment before it
        // is assigned would throw UninitializedPropertyAccessException.
        initView()
        initObservables()
    }

    override fun onResume() {
        super.onResume()
        // This clears a spinner that is still up on return, such as the one left while checkout or
        // a share app was open. The first resume keeps the spinner shown in onCreate.
        if (isFirstResume) {
            isFirstResume = false
        } else {
            hideProgress()
        }
    }

    private fun initView() {
        // Drag-dismiss and moving to a new sheet are reported to the view model. The background
        // image moves against the sheet: down when the sheet goes up, and up when it goes down.
        rootFragment = SwappableBottomSheetDialogFragment(
            onDismissCallback = { viewModel.onDragCloseBottomSheet() },
            onMoveToNewBottomSheet = { viewModel.onTapBack() },
            onTransitionUp = {
                findViewById<AccessProgramBackgroundView>(R.id.access_program_background).animateImageDown()
            },
            onTransitionDown = { if (shouldImageMoveUp) findViewById<AccessProgramBackgroundView>(R.id.access_program_background).animateImageUp() }
        )
    }

    private fun initObservables() {
        // Every background variant applies the dim flag first, then picks its own animation.
        viewModel.background.observe(this) {
            rootFragment.dimBackground(it.dimBottomSheetBackground)

            val rootView = findViewById<FitSystemWindowsContainer>(R.id.root_view)
            // A dimmed sheet leaves the root transparent so the background view shows through;
            // otherwise the root is solid black.
            rootView.background = ColorDrawable(if (it.dimBottomSheetBackground) Color.TRANSPARENT else Color.BLACK)

            // The Splash and UnlockConfirmation animations tell the view model they are done
            // through it.onTransitionComplete. Confirmation also dismisses the sheet once its
            // animation has loaded.
            when (it) {
                is RushViewModel.Background.Splash -> findViewById<AccessProgramBackgroundView>(R.id.access_program_background).startSplash(
                    fillImageAsset = OptionalAsset(contentfulAsset = it.logo, resId = R.drawable.ic_generic_rush_logo),
                    backgroundImageAssetUrl = it.bgImage,
                    onAnimLoadFinish = { hideProgress() },
                    onAnimFinish = { it.onTransitionComplete() }
                )

                is RushViewModel.Background.UnlockConfirmation -> findViewById<AccessProgramBackgroundView>(R.id.access_program_background).startConfirmation(backgroundImageAssetUrl = it.bgImage,
                    customHeader = getString(R.string.rush_unlock_confirmation_header),
                    showConfetti = it.useConfetti,
                    onAnimLoadFinished = {
                        hideProgress()
                        rootFragment.dismiss()
                    },
                    onImageDownload = {},
                    onAnimFinish = { it.onTransitionComplete() }
                )

                is RushViewModel.Background.Transparent -> {
                    // No animation callback will run here, so the view is hidden and the spinner
                    // is cleared directly.
                    findViewById<AccessProgramBackgroundView>(R.id.access_program_background).visibility = View.GONE
                    hideProgress()
                }
            }
        }

        observeActionSheet()
        observeEvent()
        observeHold()
        // A failed load publishes no background or sheet, so the spinner from onCreate is cleared here.
        viewModel.productionData.observe(this) { if (it is Resource.Error) hideProgress() }
    }

    private fun observeActionSheet() {
        viewModel.actionSheet.observe(this) {
            // Any new sheet replaces the spinner, whichever of the four kinds it is.
            hideProgress()
            when (it) {
                is RushViewModel.ActionSheet.ShareToUnlock -> onShareToUnlock(it.shareImageUrl)
                is RushViewModel.ActionSheet.ShowtimeSelection -> onShowtimeSelection(it.showtimes, it.productName, it.rushSettings)
                is RushViewModel.ActionSheet.WaitingRoom -> {
                    // The countdown fragment counts down to targetMillis. The rush phrases are
                    // resolved from resources here, so the fragment receives plain strings.
                    transitionToFragment(
                        RushCountdownFragment.newInstance(
                            targetMillis = it.targetMillis,
                            displayHeader = it.displayUnlockedHeader,
                            displaySubheader = it.displayUnlockedText,
                            displayDone = it.displayDoneButton,
                            displayClose = it.displayCloseButton,
                            productName = it.productName,
                            price = it.price,
                            rushPhrase = RushUtils.getRushPhrase(resources, it.rushSettings),
                            rushTicketsPhrase = RushUtils.getRushTicketsPhrase(resources, it.rushSettings),
                            nextAvailability = it.nextAvailability
                        )
                    )
                }
                is RushViewModel.ActionSheet.QuantitySelection -> {
                    // Formats the chosen showtime's date in the device's default locale for the
                    // quantity sheet's title.
                    val showtimeTitle = CalendarUtils.getDateTimeString(this, it.showtime.date, Locale.getDefault(), true, true)
                    transitionToFragment(
                        RushQuantitySelectionFragment.newInstance(
                            range = it.range,
                            productName = it.productName,
                            showtime = showtimeTitle,
                            displayHeader = it.displayUnlockedHeader,
                            displaySubheader = it.displayUnlockedText,
                            price = it.price,
                            rushPhrase = RushUtils.getRushPhrase(resources, it.rushSettings),
                            rushTicketsPhrase = RushUtils.getRushTicketsPhrase(resources, it.rushSettings),
                            canGoBack = it.canGoBack
                        )
                    )
                }
            }
        }
    }

    private fun onShareToUnlock(shareImageUrl: String) {
        transitionToFragment(NewRushUnlockFragment.newInstance(shareImageUrl))
    }

    private fun onShowtimeSelection(showtimes: List<Showtime>, productName: String, rushSettings: RushSettings) {
        // Only each showtime's id and date reach the fragment, so a pick can be matched back by
        // id.
        val showtimeItems = showtimes.map { RushShowtimeSelectionFragment.ShowtimeDisplayItem(it.id, it.date) }
        val rushTicketsPhrase = RushUtils.getRushTicketsPhrase(resources, rushSettings)
        // The showtime list is the only sheet here shown without bottom padding.
        transitionToFragment(RushShowtimeSelectionFragment.newInstance(showtimeItems, productName, rushTicketsPhrase), includeBottomPadding = false)
    }

    private fun observeEvent() {
        // These are one-off UI actions. The cancel and error events arrive from the Facebook
        // callback through the view model and clear the spinner those flows left up.
        viewModel.event.observe(this) {
            when (it) {
                is RushViewModel.Event.OnTapLearnMore -> openInfoActivity(viewModel.productionData.value?.data?.show?.rushSettings)
                is RushViewModel.Event.OnCancelShareToFacebook -> hideProgress()
                is RushViewModel.Event.OnFacebookShareError -> {
                    hideProgress()
                    showErrorMessage(message = it.message)
                }
                is RushViewModel.Event.OnTapViewRushTerms -> openRushTermsIntent(it.text)
                is RushViewModel.Event.OnShareToFacebook -> shareToFacebook(it.url, it.callbackManager)
                is RushViewModel.Event.OnShareToTwitter -> shareToTwitter(it.message)
                is RushViewModel.Event.OnShareToInstagram -> shareToInstagram(it.shareImage)
                is RushViewModel.Event.OnUnlockStarted -> showProgress()
                is RushViewModel.Event.OnClose -> finish()
            }
        }
    }

    private fun observeHold() {
        // A successful hold opens checkout without hiding the spinner; onResume clears it when the
        // user comes back.
        viewModel.hold.observe(this) {
            when (it) {
                is Resource.Loading -> showProgress()
                is Resource.Success -> openCheckout()
                is Resource.Error -> {
                    hideProgress()
                    showErrorMessage(response = it.errorResponse)
                }
            }
        }
    }

    private fun openRushTermsIntent(text: String) {
        val intent = Intent(this, LotteryInfoActivity::class.java)
        // The terms text is passed as an extra under the key "text".
        intent.putExtra("text", text)
        startActivity(intent)
    }

    private fun transitionToFragment(fragment: Fragment, showDragHandle: Boolean = true, includeBottomPadding: Boolean = true) {
        // The dialog is shown only once. Later calls just swap the fragment inside it, so the same
        // DialogFragment is never added twice.
        if (!rootFragment.isAdded) {
            rootFragment.show(supportFragmentManager, rootFragment.javaClass.name)
        }
        rootFragment.transitionToFragment(fragment)
        // Both flags are set on every call, so a sheet that omits them goes back to the defaults
        // of a drag handle and bottom padding.
        rootFragment.showDragHandle = showDragHandle
        rootFragment.includeBottomPadding = includeBottomPadding
    }

    private fun openCheckout() {
        startActivity(CheckoutActivity.newInstance(this, AnalyticsFields.Source.RUSH))
    }

    private fun openInfoActivity(rushSettings: RushSettings?) {
        startActivity(
            RushInfoActivity.newIntent(
                this,
                RushInfoActivity.Type.LEARN_MORE,
                RushUtils.getRushPhrase(resources, rushSettings),
                RushUtils.getRushTicketsPhrase(resources, rushSettings),
                AnalyticsFields.RushLearnMoreSource.SHOW_DETAILS
            )
        )
    }

    private fun shareToInstagram(shareImage: ContentfulAsset?) {
        // A missing asset or URL shows an error at once and never raises the spinner.
        if (shareImage?.url == null) {
            DialogUtils.showErrorMessage(this, getString(R.string.cross_app_error_unknown))
        } else {
            showProgress()
            // The spinner stays up until the error or complete callback fires. A null error
            // message falls back to the generic cross-app error.
            ShareUtils.shareWithInstagram(this, shareImage.url,
                error = {
                    val message = it ?: getString(R.string.cross_app_error_unknown)
                    DialogUtils.showErrorMessage(this, message)
                    hideProgress()
                },
                complete = {
                    hideProgress()
                })
        }
    }

    private fun shareToTwitter(message: String) {
        // Only the text is shared; shareImage is false.
        ShareUtils.shareWithTweeter(this, message, shareImage = false)
    }

    private fun shareToFacebook(url: String, callbackManager: CallbackManager) {
        // Each Facebook outcome goes back to the view model. Success counts as choosing Facebook
        // as the unlock method, while cancel and error come back as events that hide the spinner.
        ShareUtils.shareWithFacebook(this, url, callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                viewModel.onSelectUnlockMethod(SocialPlatform.FACEBOOK)
            }

            override fun onCancel() {
                viewModel.onCancelFacebookShare()
            }

            override fun onError(error: FacebookException) {
                viewModel.onFacebookShareError(error.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result reaches the view model, which also supplied the CallbackManager
        // used for the Facebook share.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val EXTRA_SHOW_ID = "showId"

        /**
         * Callers should start the screen through this intent, since onCreate finishes right away
         * when the showId extra is missing.
         */
        fun newInstance(context: Context, showId: Int): Intent {
            val intent = Intent(context, NewRushActivity::class.java)
            intent.putExtra(EXTRA_SHOW_ID, showId)
            return intent
        }
    }
}
