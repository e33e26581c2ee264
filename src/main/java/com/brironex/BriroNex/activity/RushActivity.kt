/*
 * Shows one rush sheet for a show loaded through ShowsManager, chosen by the initial_action extra.
 * ShowsManager and RushManager are shared singletons, so the listeners are registered in onCreate,
 * removed in onDestroy and filter every callback by showId. The unlock paths share one unlock call
 * that starts progress and waits for RushManager's success or failure callback. Ticket selection
 * holds the seats through HoldRepositoryImpl before checkout. Facebook share results come back
 * through onActivityResult into the CallbackManager.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.fragment.RushLotteryTicketSelectionFragmentBase
import com.brironex.BriroNex.fragment.RushUnlockFragment
import com.brironex.BriroNex.manager.RushManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleRushListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener
import com.brironex.BriroNex.repositories.HoldRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.RushUtils
import com.brironex.data.Show
import com.brironex.data.Showtime
import com.brironex.data.social.SocialPlatform
import com.brironex.server.ServerResponse
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.ShareUtils

/**
 * The legacy rush screen of a show, opened on unlocking or on ticket selection: the rush unlock
 * sheet or the rush ticket sheet over an empty screen. Unlocking closes it (the show page then
 * offers the tickets); a picked showtime and quantity are held and go on to checkout.
 */
class RushActivity : ActivityBase(), RushUnlockFragment.Listener, RushLotteryTicketSelectionFragmentBase.Listener {
    /**
     * Sent as a serializable extra; any value other than UNLOCK, including a missing extra, opens
     * ticket selection.
     */
    enum class InitialAction { UNLOCK, TICKET_SELECTION }

    /**
     * Stays 0 when the show_id extra is missing.
     */
    private var showId = 0
    private val callbackManager = CallbackManager.Factory.create()

    private val showsListener = object : SimpleShowsListener() {
        override fun onShowLoaded(show: Show) {
            // Shows a sheet only when no fragment exists yet, so a reload or a restored sheet does
            // not stack a second one.
            if (show.id == showId && supportFragmentManager.fragments.isEmpty()) showSheet(show)
        }

        override fun onShowLoadFailed(id: Int, errorResponse: ServerResponse?) {
            // Retrying forces a fresh load, whose outcome comes back through this same listener.
            if (id == showId) showErrorScreenOrDialog(errorResponse, { ShowsManager.getInstance().getShow(showId, true) }, true)
        }
    }

    private val rushListener = object : SimpleRushListener() {
        override fun onShowUnlockSuccess(showId: Int) {
            // The manager is shared, so unlocks of other shows are ignored here.
            if (showId == this@RushActivity.showId) {
                hideProgress()
                finish()
            }
        }

        override fun onShowUnlockFail(showId: Int) {
            if (showId == this@RushActivity.showId) {
                hideProgress()
                DialogUtils.showMessage(this@RushActivity, getString(R.string.cross_app_error), getString(R.string.cross_app_error_unknown))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rush_and_lottery)
        showId = intent.getIntExtra("show_id", 0)
        // Listeners are added before the show is requested so that a load finishing later is not
        // missed.
        ShowsManager.getInstance().addListener(showsListener)
        RushManager.getInstance().addListener(rushListener)
        // A show returned at once is shown now; otherwise the sheet waits for onShowLoaded. On
        // recreation the restored sheet is kept and no request is made.
        if (savedInstanceState == null) ShowsManager.getInstance().getShow(showId, true)?.let { showSheet(it) }
    }

    override fun onDestroy() {
        ShowsManager.getInstance().removeListener(showsListener)
        RushManager.getInstance().removeListener(rushListener)
        super.onDestroy()
    }

    private fun showSheet(show: Show) {
        val sheet = if (intent.getSerializableExtra("initial_action") == InitialAction.UNLOCK) {
            val settings = show.rushSettings
            // With no rush settings the price text is empty and the phrases are built from null
            // settings.
            RushUnlockFragment.newInstance(RushUnlockFragment.ViewModel(settings?.rushPrice?.displayString.orEmpty(),
                RushUtils.getRushPhrase(resources, settings), RushUtils.getRushTicketsPhrase(resources, settings), show.name))
        } else {
            RushLotteryTicketSelectionFragmentBase.newInstance(show.id, RushLotteryTicketSelectionFragmentBase.Type.RUSH)
        }
        sheet.show(supportFragmentManager, sheet.javaClass.name)
    }

    /**
     * A null platform is the no-sharing unlock.
     */
    private fun unlock(platform: SocialPlatform?) {
        showProgress()
        RushManager.getInstance().unlockTTShowRush(showId, platform)
    }

    override fun onFacebookClick() {
        val post = ShowsManager.getInstance().getShow(showId, false)?.shareConfig?.facebookPost
        // Only a successful share unlocks; cancel and error leave the sheet open without progress.
        ShareUtils.shareWithFacebook(this, post, callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) = unlock(SocialPlatform.FACEBOOK)
            override fun onCancel() {}
            override fun onError(error: FacebookException) {}
        })
    }

    override fun onTwitterClick() {
        // Unlocks right after starting the share, without a result to wait for.
        ShareUtils.shareWithTweeter(this, ShowsManager.getInstance().getShow(showId, false)?.shareConfig?.tweet, false)
        unlock(SocialPlatform.TWITTER)
    }

    override fun onUnlockWithoutSharingClick() = unlock(null)

    override fun onClickSeeFullTerms() {
        val settings = ShowsManager.getInstance().getShow(showId, false)?.rushSettings
        startActivity(RushInfoActivity.newIntent(this, RushInfoActivity.Type.LEARN_MORE, RushUtils.getRushPhrase(resources, settings),
            RushUtils.getRushTicketsPhrase(resources, settings), null))
    }

    /**
     * Dismissing either sheet closes the activity, since it has no content of its own.
     */
    override fun onDismissUnlockDialog() = finish()

    override fun onDismissSelectionDialog() = finish()

    /**
     * Loading updates are skipped, so progress stays up until the final result. Data missing from
     * that result shows the error and keeps the activity open; otherwise checkout opens and this
     * screen closes. The customer id is null when no user is logged in.
     */
    override fun onSelectShowtimeAndQuantity(showtime: Showtime, quantity: Int) {
        showProgress()
        HoldRepositoryImpl().holdRushTickets(showtime.id, quantity, UserManager.getInstance().customer?.id) {
            if (it is Resource.Loading) return@holdRushTickets
            hideProgress()
            if (it.data == null) {
                DialogUtils.showErrorMessage(this, it.errorResponse)
            } else {
                startActivity(CheckoutActivity.newInstance(this, AnalyticsFields.Source.RUSH))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needed for the Facebook share callbacks in onFacebookClick to fire.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun newIntent(context: Context, initialAction: InitialAction, showId: Int): Intent =
            Intent(context, RushActivity::class.java).putExtra("initial_action", initialAction).putExtra("show_id", showId)
    }
}
