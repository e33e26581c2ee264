/*
 * Singleton that decides which single banner a logged-in user sees and carries out that banner's
 * action or dismissal. Its constructor subscribes to the user, location, order and offer managers.
 * Each of their events only tells this class's own listeners that the banner may have changed, and
 * those listeners then pull the current one with getBanner. getBanner checks its sources in a
 * fixed order: lottery wins, then pending offers, then current orders not yet dismissed. Dismissed
 * order ids are kept in preferences, so a dismissal lasts across restarts until a new current
 * order appears.
 */
package com.brironex.BriroNex.manager.redbanner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.activity.MyOrdersActivity;
import com.brironex.BriroNex.activity.OffersActivity;
import com.brironex.BriroNex.activity.WebViewActivity;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.manager.ObservableBase;
import com.brironex.BriroNex.manager.OffersManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOffersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotteryStatus;
import com.brironex.data.NotificationMessage;
import com.brironex.data.Order;
import com.brironex.data.OrderStatus;
import com.brironex.data.contentful.Location;
import com.brironex.ui.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RedBannerManager extends ObservableBase<RedBannerManager.RedBannerListener> {

    /**
     * Null until initialize runs, and getInstance returns it as is.
     */
    private static RedBannerManager sInstance;
    /**
     * String forms of order ids the user dismissed, mirrored in the "red_banner_orders"
     * preference.
     */
    private Set<String> mDismissedOrders;

    private RedBannerManager() {
        // Restores dismissals from earlier sessions, falling back to an empty set when nothing is
        // stored.
        mDismissedOrders = PreferencesManager.getInstance().getStringSet(
                "red_banner_orders", new HashSet<>());
        // The listener fields are already assigned here, because Java runs field initialisers
        // before the constructor body.
        UserManager.getInstance().addListener(mUserListener);
        LocationsManager.getInstance().addListener(mLocationsListener);
        OrdersManager.getInstance().addListener(mOrdersListener);
        OffersManager.getInstance().addListener(mOffersListener);
    }

    /**
     * Creates the instance only on the first call, and must run before getInstance is used.
     */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new RedBannerManager();
        }
    }

    public static RedBannerManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the first banner that applies in the order lottery, offers, upcoming shows, or null
     * when logged out or when none applies. The banner is rebuilt on each call from the managers'
     * current data.
     */
    public Banner getBanner(Resources resources) {
        if (UserManager.getInstance().isLoggedIn()) {
            boolean containsHarryPotter = false;
            ArrayList<LotteryEntry> lotteryWinners = new ArrayList<>();
            // Only entries with winner status are collected, and the flag becomes true if any
            // winning entry is a Harry Potter show.
            ArrayList<LotteryEntry> entries = OrdersManager.getInstance().getLotteryEntries();
            if (entries != null) {
                for (LotteryEntry entry : entries) {
                    if (entry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) {
                        lotteryWinners.add(entry);

                        if (HarryPotterShow.isHarryPotter(entry.getShowId())) {
                            containsHarryPotter = true;
                        }
                    }
                }
                if (lotteryWinners.size() > 0) {
                    LotteryBanner banner = new LotteryBanner(lotteryWinners);
                    // With two or more winners the plural title is used whatever the shows are;
                    // with a single Harry Potter win the Harry Potter title is used.
                    if (lotteryWinners.size() > 1) {
                        banner.mTitle = resources.getString(R.string.red_banner_lottery_title_multiple);
                    } else {
                        banner.mTitle = resources.getString(containsHarryPotter ? R.string.hp_red_banner_lottery_title : R.string.red_banner_lottery_title);
                    }
                    banner.mAction = resources.getString(R.string.red_banner_lottery_action);
                    // Copied onto the banner so that its icon can change for a single Harry Potter
                    // win.
                    banner.mContainsHarryPotter = containsHarryPotter;
                    return banner;
                }
            }

            // The offers banner is reached only when no lottery banner was returned.
            int numOffers = OffersManager.getInstance().getOffers().size();
            if (numOffers > 0) {
                Banner banner = new Banner();
                banner.mType = Banner.Type.SPECIAL_OFFERS;
                // The count both picks the plural form and fills the placeholder; for example, 3
                // offers gives the plural wording with 3 in it.
                banner.mTitle = resources.getQuantityString(R.plurals.red_banner_offers_title, numOffers, numOffers);
                banner.mAction = resources.getString(R.string.red_banner_offers_action);
                return banner;
            }

            ArrayList<Order> orders = OrdersManager.getInstance().getOrders();
            if (orders != null) {
                // current counts current orders that are not refunded, and anyNewOrders becomes
                // true once any of them is missing from the dismissed set.
                int current = 0;
                boolean anyNewOrders = false;
                for (int i = 0; i < orders.size(); i++) {
                    Order order = orders.get(i);
                    // Example: three current orders, two of them dismissed earlier, give
                    // anyNewOrders true and a title counting 3, not 1.
                    if (order.isCurrent() && order.getStatus() != OrderStatus.REFUNDED) {
                        current++;
                        anyNewOrders |= !mDismissedOrders.contains(String.valueOf(order.getId()));
                    }
                }

                // When every current order was dismissed before, no banner is shown even though
                // the orders still exist.
                if (anyNewOrders && current > 0) {
                    Banner banner = new Banner();
                    banner.mType = Banner.Type.UPCOMING_SHOWS;
                    banner.mTitle = resources.getQuantityString(R.plurals.red_banner_upcoming_shows_title, current, current);
                    banner.mAction = resources.getString(R.string.red_banner_upcoming_shows_action);
                    return banner;
                }

            }
        }

        return null;
    }

    /**
     * Runs the banner's main action and ignores a null banner.
     */
    public void performBannerAction(ActivityBase activity, Banner banner) {
        if (banner == null) {
            return;
        }

        // The cast depends on getBanner building every LOTTERY_WINNER banner as a LotteryBanner.
        if (banner.mType == Banner.Type.LOTTERY_WINNER) {
            LotteryBanner lotteryBanner = (LotteryBanner)banner;
            // An empty entry list matches neither branch, so nothing happens.
            if (lotteryBanner.getLotteryEntries().size() == 1) {
                // If there's only one lottery entry, the action is claiming the ticket for that results.
                activity.handleNotification(NotificationMessage.createClaimLotteryMessage(lotteryBanner.getLotteryEntries().get(0).getLotteryId()));
            }
            else if (lotteryBanner.getLotteryEntries().size() > 1) {
                // If there are multiple results then the action is showing all the results.
                Intent intent = new Intent(activity, MyOrdersActivity.class);
                activity.startActivity(intent);
            }
        }
        else if (banner.mType == Banner.Type.SPECIAL_OFFERS) {
            Intent intent = new Intent(activity, OffersActivity.class);
            intent.putExtra("source", AnalyticsFields.Source.RED_BANNER);
            activity.startActivity(intent);
        }
        else if (banner.mType == Banner.Type.UPCOMING_SHOWS) {
            Intent intent = new Intent(activity, MyOrdersActivity.class);
            activity.startActivity(intent);
        }
        else if (banner.mType == Banner.Type.INFORMATION) {
            // This cast likewise depends on INFORMATION banners being InformationBanner instances,
            // and a null or empty href does nothing.
            String href = ((InformationBanner)banner).getHref();
            if (!TextUtils.isEmpty(href)) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("arg_url", href);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Only the upcoming-shows and information branches record the dismissal here and notify
     * onBannerDismiss; the lottery and offers branches only open dialogs that act through the
     * managers.
     */
    public void requestDismissBanner(Activity activity, Banner banner) {
        boolean bannerDismissed = false;
        if (banner.mType == Banner.Type.LOTTERY_WINNER) {
            LotteryBanner lotteryBanner = (LotteryBanner)banner;
            if (lotteryBanner.getLotteryEntries().size() == 1) {
                // If there's only one lottery entry, the action is declining that lottery entry.
                LotteryEntry entry = lotteryBanner.getLotteryEntries().get(0);
                DialogUtils.showLotteryDeclineDialog(activity, OrdersManager.getInstance(), entry);
            }
            else if (lotteryBanner.getLotteryEntries().size() > 1) {
                // If there are multiple results then the action is declining all the results. We need to make sure they
                // know what they're doing.
                Resources resources = activity.getResources();
                // The positive button declines every entry, while the second button opens My
                // Orders instead of declining.
                DialogUtils.showOkCancelMessage(activity,
                        resources.getString(R.string.red_banner_lottery_decline_all_title),
                        resources.getString(R.string.red_banner_lottery_decline_all_message),
                        resources.getString(R.string.red_banner_lottery_decline_all_button),
                        (dialog, which) -> OrdersManager.getInstance().declineAllLotteryEntries(),
                        resources.getString(R.string.red_banner_more_details),
                        (dialog, which) -> activity.startActivity(new Intent(activity, MyOrdersActivity.class)));
            }
        }
        else if (banner.mType == Banner.Type.SPECIAL_OFFERS) {
            int numOffers = OffersManager.getInstance().getOffers().size();
            Resources resources = activity.getResources();
            // The message is pluralised with the current offer count, and the cancel button is
            // given no handler.
            DialogUtils.showOkCancelMessage(activity,
                    resources.getString(R.string.red_banner_offers_decline_title),
                    resources.getQuantityString(R.plurals.red_banner_offers_decline_message, numOffers, numOffers),
                    resources.getString(R.string.cross_app_decline),
                    (dialog, which) -> OffersManager.getInstance().declineAllOffers(),
                    resources.getString(R.string.cross_app_cancel),
                    null);
        }
        else  if (banner.mType == Banner.Type.UPCOMING_SHOWS) {
            ArrayList<Order> orders = OrdersManager.getInstance().getOrders();
            // Replaces the old set instead of adding to it, so it records every current order,
            // refunded ones too, and drops older ids. The banner returns only when a new current
            // order id appears.
            mDismissedOrders = new HashSet<>();
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                if (order.isCurrent()) {
                    mDismissedOrders.add(String.valueOf(order.getId()));
                }
            }
            // Saved under the same key the constructor reads, so the dismissal outlives the
            // process.
            PreferencesManager.getInstance().putStringSet("red_banner_orders", mDismissedOrders);
            bannerDismissed = true;
        }
        else if (banner.mType == Banner.Type.INFORMATION) {
            // Stores the dismissed title per location; for example, location 12 uses the key
            // "red_banner_location_info_12".
            int locationId = LocationsManager.getInstance().getCurrentLocation().getId();
            PreferencesManager.getInstance().putString(false, getLocationInformationKey(locationId), banner.mTitle);
            bannerDismissed = true;
        }

        if (bannerDismissed) {
            notifyBannerDismiss();
        }
    }

    private String getLocationInformationKey(int locationId) {
        return "red_banner_location_info_" + locationId;
    }

    //region Listeners

    public interface RedBannerListener {
        /**
         * Listeners are only told that the banner may have changed and must call getBanner
         * themselves; onBannerDismiss follows a dismissal recorded locally.
         */
        void onNewBanner();
        void onBannerDismiss();
    }

    private void notifyNewBanner() {
        // Entries may yield null and are skipped. Counting down means a listener that removes
        // itself during its callback does not cause another to be skipped.
        for (int i = mListeners.size() - 1; i >= 0; --i) {
            RedBannerListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onNewBanner();
            }
        }
    }

    private void notifyBannerDismiss() {
        for (int i = mListeners.size() - 1; i >= 0; --i) {
            RedBannerListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBannerDismiss();
            }
        }
    }

    /**
     * Both login and logout prompt a recheck, since getBanner returns null while logged out.
     */
    UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean loggedIn) {
            notifyNewBanner();
        }
    };

    LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            notifyNewBanner();
        }
    };

    /**
     * Order and lottery loads, including failed ones, all prompt a recheck so the banner follows
     * the data now held.
     */
    OrdersManager.OrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onOrdersLoaded(ArrayList<Order> orders) {
            notifyNewBanner();
        }

        @Override
        public void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {
            notifyNewBanner();
        }

        @Override
        public void onOrdersAndLotteryLoadFailed() {
            notifyNewBanner();
        }
    };

    /**
     * Offer loads, patches and decline-all results, whether they succeed or fail, all prompt a
     * recheck.
     */
    OffersManager.OffersListener mOffersListener = new SimpleOffersListener() {
        @Override
        public void onOffersLoadSuccess() {
            notifyNewBanner();
        }

        @Override
        public void onOfferPatchSuccess(int offerId) {
            notifyNewBanner();
        }

        @Override
        public void onDeclineAllSuccess() {
            notifyNewBanner();
        }

        @Override
        public void onDeclineAllFail() {
            notifyNewBanner();
        }
    };

    //endregion
}
