/*
 * Drives a show's rush card: it pushes the login, unlock and rush state into the card view and
 * turns card clicks into the next screen to open. rushCardClickAction checks login first, then
 * unlock, then whether the rush is available or counting down. A click made while logged out opens
 * registration for a result and sets a retry flag, and onActivityResult or the grant-load callback
 * replays the click after login and grant refresh. The host activity is held weakly and must
 * forward results to onActivityResult and call onActivityDestroy.
 */
package com.brironex.BriroNex.helpers

import android.app.Activity
import android.content.DialogInterface
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.NewRushActivity
import com.brironex.BriroNex.activity.RegistrationActivity
import com.brironex.BriroNex.activity.RushActivity
import com.brironex.BriroNex.activity.RushInfoActivity
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.RushState
import com.brironex.BriroNex.utils.RushUtils
import com.brironex.data.RushSettings
import com.brironex.data.Show
import com.brironex.data.contentful.ContentfulProduct
import com.brironex.ui.view.dialogs.RushDialogHelper
import com.brironex.ui.view.showdetails.ShowRushLotteryViewBase
import com.brironex.ui.view.showdetails.ShowRushView
import java.lang.ref.WeakReference

/**
 * Click, learn-more and dialog actions do nothing when the show or the activity is gone.
 */
class ShowRushViewHelper(private val activityRef: WeakReference<ActivityBase?>,
                         private val show: Show?,
                         private val product: ContentfulProduct?,
                         private val showRushView: ShowRushView?,
                         private val userManager: UserManager,
                         private val rushManager: RushManager,
                         private val segmentManager: SegmentManager) : ShowRushLotteryViewBase.Listener {
    /**
     * True from opening registration until a result with request code 48 arrives; it stops the
     * grant-load replay while registration is still on screen.
     */
    private var currentlyViewingRegistrationScreen: Boolean = false
    /**
     * Set when a logged-out click opens registration; cleared when the click is replayed or when
     * the registration result is not a successful login.
     */
    private var retryClickActionAfterLogin: Boolean = false
    /**
     * Makes the rush card screen-view event fire at most once per helper, on the first non-null
     * rush state.
     */
    private var hasTrackedScreenView = false

    private val rushListener = object : RushManager.RushListener {
        // Every grant load hides progress. If a replay is still pending and registration has
        // closed, the click runs now with the fresh grants.
        override fun onRushGrantsLoad(showPreview: Boolean) {
            activityRef.get()?.hideProgress()

            // Retry the click that was interrupted by the login flow
            if (retryClickActionAfterLogin && !currentlyViewingRegistrationScreen) {
                retryClickActionAfterLogin = false
                onClick()
            }
        }

        override fun onShowUnlockSuccess(showId: Int) {
            // Only the old rush flow shows a dialog here, and only for this helper's show.
            if (!shouldUseNewRush(product) && showId == show?.id) {
                presentDialogAfterUnlock()
            }
        }

        override fun onShowUnlockFail(showId: Int) {}

        // Updates for other shows are ignored, and nothing happens when show is null.
        override fun onShowRushStateUpdated(showId: Int, state: RushState) {
            show?.run {
                if (showId == id) {
                    invalidateRush(state)
                }
            }
        }
    }

    /**
     * The card gets its listener and is drawn with the current state before the manager listener
     * is added; onActivityDestroy removes that listener.
     */
    init {
        showRushView?.setListener(this)

        show?.let {
            invalidateRush(rushManager.getRushStateForShow(it.id))
        }

        // Listen for rush unlock and state updates
        rushManager.addListener(rushListener)
    }

    /**
     * A null state still refreshes the view with login and unlock flags but is never tracked.
     */
    private fun invalidateRush(rushState: RushState?) {
        rushState?.let {
            if (!hasTrackedScreenView) {
                SegmentManager.getInstance().screenViewRushCardState(show, rushState)
                hasTrackedScreenView = true
            }
        }

        showRushView?.invalidateRush(isLoggedIn(), isUnlocked(), rushState)
    }

    private fun isLoggedIn() = userManager.isLoggedIn

    /**
     * With no show, the manager is asked about id 0.
     */
    private fun isUnlocked() = rushManager.isRushUnlocked(show?.id ?: 0)

    /**
     * Login is checked before unlock. Ticket selection also needs an available or counting-down
     * state, and any other case, or a missing show or state, gives null.
     */
    private fun rushCardClickAction() = when {
        (!isLoggedIn()) -> RushCardClickAction.OPEN_REGISTRATION
        (!isUnlocked()) -> RushCardClickAction.OPEN_UNLOCK_MODAL
        else -> show?.id?.let { showId ->
            rushManager.getRushStateForShow(showId)?.let { rushState ->
                if (rushState.isAvailable() || rushState.isInCountdown()) {
                    RushCardClickAction.OPEN_TICKET_SELECTION
                } else {
                    null
                }
            }
        }
    }

    /**
     * The action is worked out first, and a gone activity or show makes the click do nothing. With
     * new rush designs, both unlock and ticket selection open NewRushActivity.
     */
    override fun onClick() {
        val action = rushCardClickAction()
        activityRef.get()?.let { activity ->
            show?.let { show ->
                val shouldUseNewRush = shouldUseNewRush(product)

                when (action) {
                    RushCardClickAction.OPEN_REGISTRATION -> {
                        // Set before registration starts, so the result handler and the grant
                        // callback know to replay this click.
                        retryClickActionAfterLogin = true
                        openRegistration(activity)
                    }
                    RushCardClickAction.OPEN_UNLOCK_MODAL -> if (shouldUseNewRush) {
                        openNewRush(activity, show.id)
                    } else {
                        openUnlockModal(activity, show.id)
                    }
                    RushCardClickAction.OPEN_TICKET_SELECTION -> if (shouldUseNewRush) {
                        openNewRush(activity, show.id)
                    } else {
                        openTicketSelection(activity, show.id)
                    }
                    // Null means the card has nothing to open, such as a rush that is neither
                    // available nor counting down.
                    null -> Unit
                }
            }
        }
    }

    override fun onClickLearnMore() {
        activityRef.get()?.let { activity ->
            show?.rushSettings?.let { rushSettings ->
                openLearnMore(activity, rushSettings)
            }
        }
    }

    /**
     * A missing product or missing settings count as the old rush flow.
     */
    private fun shouldUseNewRush(product: ContentfulProduct?) =
            product?.rushSettings?.useNewRushDesigns ?: false

    private fun openNewRush(activity: ActivityBase, showId: Int) {
        activity.startActivity(NewRushActivity.newInstance(activity, showId))
    }

    private fun openRegistration(activity: ActivityBase) {
        segmentManager.setRegistrationIntent(AnalyticsFields.Intent.UNLOCK_RUSH)

        currentlyViewingRegistrationScreen = true

        // Request code 48 must match the check in onActivityResult, which clears the on-screen
        // flag and decides on the replay.
        activity.startActivityForResult(
                RegistrationActivity.newInstance(activity, AnalyticsFields.Source.RUSH, false),
                48)
    }

    private fun openUnlockModal(activity: ActivityBase, showId: Int) {
        activity.startActivity(RushActivity.newIntent(activity, RushActivity.InitialAction.UNLOCK, showId))
    }

    private fun openTicketSelection(activity: ActivityBase, showId: Int) {
        activity.startActivity(RushActivity.newIntent(activity, RushActivity.InitialAction.TICKET_SELECTION, showId))
    }

    private fun openLearnMore(activity: ActivityBase, rushSettings: RushSettings) {
        val rushPhrase = RushUtils.getRushPhrase(activity.resources, rushSettings)
        val rushTicketsPhrase = RushUtils.getRushTicketsPhrase(activity.resources, rushSettings)

        activity.startActivity(RushInfoActivity.newIntent(activity, RushInfoActivity.Type.LEARN_MORE, rushPhrase, rushTicketsPhrase, AnalyticsFields.RushLearnMoreSource.SHOW_DETAILS))
    }

    private fun presentDialogAfterUnlock() {
        show?.let { show ->
            activityRef.get()?.let { activity ->
                val rushState = rushManager.getRushStateForShow(show.id)
                // Reads the state at unlock time: when available or counting down, the dialog
                // button opens ticket selection; otherwise it presses the card view's alert
                // button.
                if (rushState != null && (rushState.isAvailable() || rushState.isInCountdown())) {
                    RushDialogHelper.showRushUnlockAvailableDialog(activity, show.rushSettings, DialogInterface.OnClickListener { dialog, which ->
                        openTicketSelection(activity, show.id)
                    })
                } else {
                    RushDialogHelper.showRushUnlockUnavailableDialog(activity, show, show.rushSettings, DialogInterface.OnClickListener { dialog, which ->
                        showRushView?.clickAlertButton()
                    })
                }
            }
        }
    }

    fun onActivityDestroy() {
        // Pairs with addListener in init, so this helper gets no more rush callbacks.
        rushManager.removeListener(rushListener)
    }

    // Request code 48 is the registration request started in openRegistration
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Any registration result, cancel included, marks the screen closed.
        if (requestCode == 48) currentlyViewingRegistrationScreen = false

        // A replay needs a successful result, a pending retry and a real login.
        if (requestCode == 48 && resultCode == Activity.RESULT_OK && retryClickActionAfterLogin && isLoggedIn()) {
            activityRef.get()?.let { activity ->
                if (rushManager.isRefreshingGrants) {
                    // Grants are still refreshing, so the retry flag stays set and
                    // onRushGrantsLoad replays the click once they load.
                    activity.showProgress()
                } else {
                    retryClickActionAfterLogin = false
                    onClick()
                }
            }
        } else if (requestCode == 48) {
            // A cancelled or failed registration drops the pending retry, so a later grant load
            // opens nothing.
            retryClickActionAfterLogin = false
        }
    }
}
