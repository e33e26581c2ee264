/*
 * Chooses which info banner a logged-in user sees and handles its tap and dismiss actions.
 * getBanner checks lottery wins first, then pending offers. It builds either a LotteryBanner or a
 * special-offers InfoBanner from string resources. performBannerAction and requestDismissBanner
 * switch on the banner type to open a claim notification, the orders screen, the offers screen or
 * a decline dialog. The single instance subscribes at construction to login, location and offer
 * events, and each of these makes notifyNewBanner tell registered listeners that the banner may
 * have changed.
 */
package com.brironex.BriroNex.manager.infobanner

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.activity.OffersActivity
import com.brironex.BriroNex.helpers.RoutingHelper
import com.brironex.BriroNex.manager.ObservableBase
import com.brironex.BriroNex.manager.OffersManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleOffersListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.data.LotteryEntry
import com.brironex.data.LotteryStatus
import com.brironex.data.NotificationMessage
import com.brironex.data.contentful.Location
import com.brironex.ui.utils.DialogUtils

/**
 * The private constructor leaves the companion's instance as the only one; registered listeners
 * live in mListeners from ObservableBase.
 */
class InfoBannerManager private constructor() : ObservableBase<InfoBannerManager.InfoBannerListener>() {
    /**
     * Carries no banner; a receiver has to call getBanner to see what changed.
     */
    interface InfoBannerListener {
        fun onNewBanner()
    }

    /**
     * Login and logout can switch getBanner between null and a banner, so both trigger a refresh.
     */
    private var userListener: UserManager.UserListener = object : SimpleUserListener() {
        override fun onUserLogin(login: Boolean) {
            notifyNewBanner()
        }
    }
    /**
     * Every location change triggers a refresh; the old and new locations are not inspected.
     */
    private var locationsListener: LocationsManager.LocationsListener = object : SimpleLocationsListener() {
        override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {
            notifyNewBanner()
        }
    }
    /**
     * Offer loads, patches and decline-all results, including a failed decline-all, all trigger a
     * refresh because the offer count shown may differ.
     */
    private var offersListener: OffersManager.OffersListener = object : SimpleOffersListener() {
        override fun onOffersLoadSuccess() {
            notifyNewBanner()
        }

        override fun onOfferPatchSuccess(offerId: Int) {
            notifyNewBanner()
        }

        override fun onDeclineAllSuccess() {
            notifyNewBanner()
        }

        override fun onDeclineAllFail() {
            notifyNewBanner()
        }
    }

    /**
     * The subscriptions are tied to the single instance, and this class never removes them.
     */
    init {
        UserManager.getInstance().addListener(userListener)
        LocationsManager.getInstance().addListener(locationsListener)
        OffersManager.getInstance().addListener(offersListener)
    }

    /**
     * Returns null when logged out or when there are neither winning entries nor offers. Lottery
     * wins take priority, so a user with 2 wins and 3 offers sees only the lottery banner.
     */
    fun getBanner(res: Resources): InfoBanner? {
        if (!UserManager.getInstance().isLoggedIn) return null
        val winningEntries = OrdersManager.getInstance().getLotteryEntries().filter { it.lotteryStatus == LotteryStatus.LOTTERY_WINNER }
        if (winningEntries.isNotEmpty()) return getLotteryBanner(winningEntries, res)
        val offers = OffersManager.getInstance().getOffers()
        return if (offers.isNotEmpty()) getSpecialOffersBanner(offers.size, res) else null
    }

    private fun getLotteryBanner(winningEntries: List<LotteryEntry>, res: Resources): LotteryBanner {
        return LotteryBanner(winningEntries).also {
            // One winning entry uses the singular title; 2 or more use the multiple-winners title.
            it.title = if (winningEntries.size > 1) res.getString(R.string.info_banner_lottery_title_multiple)
            else res.getString(R.string.info_banner_lottery_title)
            it.actionText = res.getString(R.string.info_banner_lottery_action)
        }
    }

    private fun getSpecialOffersBanner(offersCount: Int, res: Resources): InfoBanner {
        return InfoBanner().apply {
            type = InfoBanner.Type.SPECIAL_OFFERS
            // offersCount is passed twice: once to pick the plural form and once as the format
            // argument, so 3 offers gives the plural text filled with 3.
            title = res.getQuantityString(R.plurals.info_banner_offers_title, offersCount, offersCount)
            actionText = res.getString(R.string.info_banner_offers_action)
        }
    }

    fun performBannerAction(activity: ActivityBase, banner: InfoBanner?) {
        val b = banner ?: return
        when (b.type) {
            InfoBanner.Type.LOTTERY_WINNER -> {
                // This cast relies on LOTTERY_WINNER banners being built as LotteryBanner, as
                // getLotteryBanner does; any other InfoBanner with that type would throw
                // ClassCastException.
                b as LotteryBanner

                // One entry goes straight to its claim flow through a notification message,
                // several entries open the orders screen, and an empty list does nothing.
                if (b.lotteryEntries.size == 1) {
                    val entry = b.lotteryEntries[0]
                    activity.handleNotification(NotificationMessage.createClaimLotteryMessage(entry.lotteryId))
                } else if (b.lotteryEntries.size > 1) {
                    RoutingHelper.openOrders(activity)
                }
            }
            InfoBanner.Type.SPECIAL_OFFERS -> activity.startActivity(Intent(activity, OffersActivity::class.java))
            else -> {
            }
        }
    }

    /**
     * Unlike performBannerAction, this takes a non-null banner and only shows dialogs; any decline
     * happens when the user confirms.
     */
    fun requestDismissBanner(activity: Activity, banner: InfoBanner, redirectToOrdersTab: () -> Unit) {
        when (banner.type) {
            InfoBanner.Type.LOTTERY_WINNER -> dismissLotteryWinnerBanner(banner as LotteryBanner, activity, redirectToOrdersTab)
            InfoBanner.Type.SPECIAL_OFFERS -> dismissSpecialOffersBanner(activity)
            else -> {
            }
        }
    }

    private fun dismissLotteryWinnerBanner(lotteryBanner: LotteryBanner, activity: Activity, redirectToOrdersTab: () -> Unit) {
        // One entry gets the single-entry decline dialog. With several, the positive button
        // declines all entries and the other button runs redirectToOrdersTab. An empty list shows
        // nothing.
        if (lotteryBanner.lotteryEntries.size == 1) {
            val entry = lotteryBanner.lotteryEntries[0]
            DialogUtils.showLotteryDeclineDialog(activity, OrdersManager.getInstance(), entry)
        } else if (lotteryBanner.lotteryEntries.size > 1) {
            activity.resources.let {
                DialogUtils.showOkCancelMessage(activity,
                        it.getString(R.string.info_banner_lottery_decline_all_title),
                        it.getString(R.string.info_banner_lottery_decline_all_message),
                        it.getString(R.string.info_banner_lottery_decline_all_button),
                        DialogInterface.OnClickListener { _, _ -> OrdersManager.getInstance().declineAllLotteryEntries() },
                        it.getString(R.string.info_banner_more_details),
                        DialogInterface.OnClickListener { _, _ -> redirectToOrdersTab() })
            }
        }
    }

    private fun dismissSpecialOffersBanner(activity: Activity) {
        // The count is read at dismiss time rather than taken from the banner, so the message
        // counts the offers held now.
        val numOffers = OffersManager.getInstance().getOffers().size

        DialogUtils.showOkCancelMessage(activity,
                activity.resources.getString(R.string.info_banner_offers_decline_title),
                activity.resources.getQuantityString(R.plurals.info_banner_offers_decline_message, numOffers, numOffers),
                activity.resources.getString(R.string.cross_app_decline),
                DialogInterface.OnClickListener { _, _ -> OffersManager.getInstance().declineAllOffers() },
                activity.resources.getString(R.string.cross_app_cancel),
                null)
    }

    private fun notifyNewBanner() {
        // Walks the indices from last to first, so a listener removed during onNewBanner does not
        // shift entries not yet visited; entries whose get() returns null are skipped.
        for (i in mListeners.indices.reversed()) {
            val listener = mListeners[i]?.get()
            listener?.onNewBanner()
        }
    }

    companion object {
        /**
         * JvmStatic exposes a static getInstance() to Java; the instance is built when the
         * companion initializes.
         */
        @JvmStatic
        val instance = InfoBannerManager()
    }
}
