/*
 * Turns a tapped notification or an opened link into one navigation action, then closes itself.
 * handleNotificationMessage reads the serialized message extra or parses the link, and resolves
 * wrapped or shortened links first over the network. handleNotificationOrOpenApp then either hands
 * the message to a fresh MainTabsActivity or calls handleNotification, which may show a
 * confirmation dialog. performNotificationAction checks the gates, waits for locations or a
 * location switch if needed, and dispatches on the message type. Fields carry state between these
 * steps and their asynchronous listeners; shouldFinish decides whether the dispatcher finishes the
 * activity or leaves that to a callback.
 */
package com.brironex.BriroNex.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.iterable.iterableapi.IterableApi;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.analytics.UtmParamsKt;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.fragment.orders.OrdersFragment;
import com.brironex.BriroNex.helpers.RoutingHelper;
import com.brironex.BriroNex.interfaces.LotteryHoldListener;
import com.brironex.BriroNex.manager.AcceptOrderInviteManager;
import com.brironex.BriroNex.manager.AcceptOrderTransferManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.VoucherManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.repositories.GrowthBookBoolean;
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl;
import com.brironex.BriroNex.utils.ImpactRadiusConversionUtils;
import com.brironex.data.Customer;
import com.brironex.data.LotteryEntry;
import com.brironex.data.NotificationMessage;
import com.brironex.data.NotificationMessage.NotificationType;
import com.brironex.data.NotificationMessageKt;
import com.brironex.data.OrderBase;
import com.brironex.data.contentful.Location;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerCallback;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetPromo;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiPromoParser;
import com.brironex.server.urlresolver.bitly.BitlyExpand;
import com.brironex.server.urlresolver.bitly.BitlyResponseParser;
import com.brironex.ui.utils.DialogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import kotlin.Unit;

/**
 * Works as a pass-through screen: it shows only a blank layout, and most paths end in finish()
 * once they have started the target screen or the user has closed a dialog.
 */
public class NotificationActivity extends HeroesActivityBase {
    /**
     * Lottery id from a LOTTERY_WINNER message, kept so mLotteryEntriesListener can repeat the
     * lookup after entries reload; set back to 0 once a matching winner order is found.
     */
    private int mLotteryId = 0;
    /**
     * Entry id for the second LOTTERY_WINNER branch; when it is above zero,
     * mLotteryEntriesListener retries the lookup by entry id instead of by lottery id.
     */
    private int mLotteryEntryId = 0;
    /**
     * Returned by getSource(), which falls back to TAP_LINK while this is null; it is cleared
     * after a hold succeeds, before checkout opens.
     */
    private AnalyticsFields.Source mNotificationSource = null;

    /**
     * Starts true; performNotificationAction finishes at its end only while this is still true, so
     * branches that wait on a callback set it false and finish there.
     */
    private boolean shouldFinish = true;
    /**
     * Magic-link code held across a logout, so mLogOutListener can call handleMagicLink again once
     * the user is logged out.
     */
    private String mTokenToLogIn = null;
    /**
     * Message parked while locations load; mLocationsListener replays it and then clears it.
     */
    NotificationMessage mMessageToHandleAfterLocations;

    /**
     * Shows an empty white full-screen layout behind any dialog or progress indicator, then
     * processes the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        setContentView(linearLayout);

        final Intent intent = getIntent();
        handleNotificationMessage(intent);
    }

    @Override
    public void onDestroy() {
        // The entries listener does not remove itself in its own callbacks, so it is detached here
        // when the activity goes away.
        OrdersManager.getInstance().removeListener(mLotteryEntriesListener);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes before the handling because performNotificationAction reads getIntent()
        // for the "ignore_notification_action" extra.
        super.onNewIntent(intent);
        // Re-process the data given the new intent
        setIntent(intent);
        handleNotificationMessage(intent);
    }

    /**
     * Routes one intent. A null intent just finishes. Otherwise it takes the serialized message
     * extra, if present, or builds a message from a VIEW link, sends attribution and analytics,
     * and picks one of four handlers.
     */
    private void handleNotificationMessage(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // Reads the extra only when the intent has extras, and casts it to NotificationMessage.
        NotificationMessage notificationMessage = intent.getExtras() != null ? (NotificationMessage) intent.getSerializableExtra("notification_message") : null;
        // Cancelling by the message's notification id removes the tapped entry from the shade,
        // even when its action is later skipped.
        if (notificationMessage != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationMessage.getNotificationId());
        }

        final Uri data = intent.getData();
        // The raw data URI goes to the Adjust SDK before any routing, whichever handler is chosen
        // later.
        Adjust.appWillOpenUrl(data, this);

        boolean isShortenedUrl = false;
        boolean isSalesforceLink = false;
        boolean isIterableLink = false;
        // Link classification applies only to VIEW intents without a message extra. The three
        // checks compare the URI authority against fixed hosts. Any other link is parsed into a
        // message whose source is DEEPLINK, while wrapped links stay unparsed until they are
        // resolved.
        if (notificationMessage == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            isShortenedUrl = isShortenedUrl(data);
            isSalesforceLink = isSalesforceLink(data);
            isIterableLink = isIterableLink(data);
            if (!isShortenedUrl && !isSalesforceLink && !isIterableLink) {
                notificationMessage = NotificationMessage.getNotificationMessageWithUri(data, AnalyticsFields.Source.DEEPLINK.getValue());
            }
        }

        // For wrapped links no message exists yet, so the raw data string stands in. The value
        // only serves as a non-null gate for tracking.
        String fullLink = notificationMessage != null ? notificationMessage.getFullLink() : intent.getDataString();

        // A caller can suppress tracking with "track_event" set to false; the default is true.
        // Both the link and the data URI must be present, so a plain notification tap without a
        // data URI is never tracked.
        if (intent.getBooleanExtra("track_event", true) && fullLink != null && data != null) {
            Uri referrer = getReferrer();
            new SegmentAnalytics.Event.DeepLinkOpened(
                    UtmParamsKt.toUtmParams(data, null, referrer)
            ).track();
        }

        // Each flag matches a different host, so at most one is true. The three link handlers work
        // asynchronously, and the bitly and wrapped-link paths re-enter through
        // handleNotificationOrOpenApp with the resolved URI.
        if (isSalesforceLink) {
            handleWrappedLinkRedirect(intent.getDataString());
        } else if (isShortenedUrl) {
            handleBitlyLink(intent.getDataString());
        } else if (isIterableLink) {
            handleIterableLink(intent.getDataString());
        } else {
            handleNotificationOrOpenApp(notificationMessage);
        }
    }

    /**
     * A null message, for example when a resolved link cannot be parsed, just finishes. Otherwise
     * the link parameters are saved before routing. If this activity is the root of its task, no
     * app screen lies beneath it, so the message is stored as pending and MainTabsActivity is
     * started in a new, cleared task. If not, the message is handled here.
     */
    private void handleNotificationOrOpenApp(@Nullable NotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            finish();
            return;
        }

        ImpactRadiusConversionUtils.saveParametersForLink(notificationMessage.getFullLink());

        // FLAG_ACTIVITY_CLEAR_TASK removes this activity from the task as well, which is why this
        // branch never calls finish().
        if (isTaskRoot()) {
            NotificationsManager.getInstance().setPendingNotification(notificationMessage);
            Intent intent = new Intent(this, MainTabsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            handleNotification(notificationMessage);
        }
    }

    /**
     * Always returns true. A message with both title and body empty skips the dialog and acts at
     * once; if either one has text, the dialog decides.
     */
    @Override
    public boolean handleNotification(NotificationMessage message) {
        String notificationTitle = message.getTitle();
        String notificationMessage = message.getMessage();
        if (TextUtils.isEmpty(notificationTitle) && TextUtils.isEmpty(notificationMessage)) {
            performNotificationAction(message);
        } else {
            showDialog(message);
        }

        return true;
    }

    private void showDialog(final NotificationMessage notificationMessage) {
        String message = notificationMessage.getMessage();
        String title = notificationMessage.getTitle();

        // Clear the message and title, so that if the user taps the notification again while it remains in the notification center,
        // no dialog is shown a second time
        notificationMessage.clearMessageAndTitle();

        // Decides the button layout. With an action, the dialog shows "no thanks", which finishes,
        // and "show me", which acts. Without one, it shows a single OK button that finishes.
        final boolean canPerformAction = canPerformAction(notificationMessage);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title).setMessage(message).setNegativeButton(canPerformAction ? R.string.cross_app_no_thanks : R.string.cross_app_ok, (dialog, which) -> finish());
        if (canPerformAction) {
            alertDialog.setPositiveButton(R.string.notification_show_me, (dialog, which) -> performNotificationAction(notificationMessage));
        }
        alertDialog.show();
    }

   /**
    * A DEFAULT type is a message with text only and nothing to open.
    */
   private boolean notificationHasAction(NotificationMessage notificationMessage) {
       return notificationMessage.getType() != NotificationMessage.NotificationType.DEFAULT;
   }

    /**
     * An action needs a non-DEFAULT type, and while a hold exists or is being created only OFFER
     * and LOTTERY_WINNER messages get through. Example: a SHOW message during hold creation gives
     * holdExists true and isOfferOrWinner false, so the result is false and the dialog shows only
     * OK.
     */
    private boolean canPerformAction(final NotificationMessage notificationMessage) {
        HoldManager holdManager = HoldManager.getInstance();
        boolean holdExists = holdManager.getHold() != null || holdManager.isHoldCreating();
        boolean notificationIsOfferOrWinner = notificationMessage.getType() == NotificationType.OFFER ||
                notificationMessage.getType() == NotificationType.LOTTERY_WINNER;

        return notificationHasAction(notificationMessage) && (!holdExists || notificationIsOfferOrWinner);
    }

    /**
     * Three gates must pass: canPerformAction, the absence of the intent's
     * "ignore_notification_action" extra, and NotificationsManager's ignore check. If any fails,
     * the activity just finishes. This method can run twice for one message when it has to wait
     * for locations first.
     */
    private void performNotificationAction(final NotificationMessage notificationMessage) {
        final boolean shouldIgnoreNotificationAction = NotificationsManager.getInstance().shouldIgnoreNotificationAction(notificationMessage);

        if (canPerformAction(notificationMessage) && !getIntent().getBooleanExtra("ignore_notification_action", false)
                && !shouldIgnoreNotificationAction) {
            // The voucher is stored before any early return, so it is also set when the flow
            // pauses for locations or a location switch.
            VoucherManager.getInstance().setVoucherCode(notificationMessage.getVoucher());

            // The message is parked, this activity listens, and loading starts; mLocationsListener
            // calls this method again afterwards. The listener is added before loadLocations so a
            // quick callback is not missed.
            if (LocationsManager.getInstance().getLocations().size() == 0 || LocationsManager.getInstance().isLoadingLocations()) {
                mMessageToHandleAfterLocations = notificationMessage;
                LocationsManager.getInstance().addListener(mLocationsListener);
                showProgress();
                LocationsManager.getInstance().loadLocations();
                return;
            }

            // Values of zero or below mean no location id. A SEO name is consulted only in that
            // case, so an explicit positive id takes priority.
            int locationId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getLocationId());
            if(locationId <= 0 && notificationMessage.getLocationSeoName() != null){
                String locationSeoName = notificationMessage.getLocationSeoName();
                locationId = LocationsManager.getInstance().getLocationIdBySeoName(locationSeoName);
            }

            // SHOW messages never switch location. A LOCATION message always switches, even to the
            // current location. Other types switch only when the id differs from the current one,
            // and they are stored as pending first. Example: a RUSH message for location 5 while 3
            // is current stores the message, calls changeLocation(5), and opens MainTabsActivity
            // once the change is reported.
            if (locationId > 0 && notificationMessage.getType() != NotificationType.SHOW) {
                final NotificationType locationNotificationType = notificationMessage.getType();
                if (locationNotificationType == NotificationType.LOCATION
                        || locationId != LocationsManager.getInstance().getCurrentLocation().getId()) {
                    // Switch to the notification's location first; the pending notification is handled afterwards
                    if (locationNotificationType != NotificationType.LOCATION) {
                        NotificationsManager.getInstance().setPendingNotification(notificationMessage);
                    }
                    // This one-shot listener removes itself in whichever callback fires first, so
                    // a later location change does not reopen the main screen.
                    LocationsManager.getInstance().addListener(new SimpleLocationsListener() {
                        @Override
                        public void onLocationChanged(Location oldLocation, Location newLocation) {
                            LocationsManager.getInstance().removeListener(this);
                            Intent intent = new Intent(NotificationActivity.this, MainTabsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onLocationsLoadFail(ServerResponse response) {
                            LocationsManager.getInstance().removeListener(this);
                            finish();
                        }
                    });
                    LocationsManager.getInstance().changeLocation(locationId);
                    return;
                }
            }

            // Set before dispatch for getSource(). The lottery-entry branch may overwrite it, and
            // a successful hold clears it.
            mNotificationSource = AnalyticsFields.Source.fromString(notificationMessage.getSource());
            final NotificationType notificationType = notificationMessage.getType();
            // The chain picks the first matching type and opens one screen. Id-based branches do
            // nothing when the id is zero or below, and types with no branch fall through to the
            // finish check at the end.
            if (notificationType == NotificationType.SHOW) {
                openShowFromId(notificationMessage);
            } else if (notificationType == NotificationType.SHOW_CALENDAR) {
                int showId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowId());
                if (showId > 0) {
                    openShowCalendar(showId, notificationMessage.getSelectedDate());
                }
            } else if (notificationType == NotificationType.SHOW_REVIEW_MODAL) {
                int showID = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowId());
                if (showID > 0) {
                    openShowReviewModal(showID, notificationMessage.getReviewModalParams());
                }
            } else if (notificationType == NotificationType.SHOW_GROUP) {
                int showGroupId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowGroupId());
                if (showGroupId > 0) {
                    openShowGroup(showGroupId, false);
                }
            } else if (notificationType == NotificationType.RUSH) {
                int showId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowId());
                if (showId > 0) {
                    openShowRush(showId);
                }
            } else if (notificationType == NotificationType.LOTTERY) {
                int showId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowId());
                if (showId > 0) {
                    openShowLottery(showId);
                }
            } else if (notificationType == NotificationType.PROMO) {
                // The promo request is asynchronous, so shouldFinish is turned off. Success opens
                // the promo's href and finishes; failure just finishes.
                int promoId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getPromoId());
                if (promoId > 0) {
                    shouldFinish = false;
                    ApiCallback<ApiPromoParser> callback = new ApiCallback<ApiPromoParser>() {
                        @Override
                        public void onSuccess(ServerCallBase server, ApiPromoParser response) {
                            openPromo(response.getPromo().getHref());
                            finish();
                        }
                        @Override
                        public void onFail(ServerCallBase server, ServerResponse response) {
                            finish();
                        }
                    };
                    new ApiGetPromo(callback, promoId).send();
                }
            } else if (notificationType == NotificationType.OFFER) {
                int offerId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getOfferId());
                openOffers(offerId);
            } else if (notificationType == NotificationType.LOTTERY_WINNER) {
                int lotteryId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getLotteryId());
                int lotteryEntryId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getLotteryEntryId());
                if (lotteryId > 0) {
                    shouldFinish = false;
                    if (!UserManager.getInstance().isLoggedIn()) {
                        DialogUtils.showMessage(this, getString(R.string.cross_app_error), getString(R.string.notification_need_to_login_message_for_lottery),
                                mDismissDialogListener);
                    }
                    else {
                        // Stored in the field because the entries listener may need to repeat this
                        // lookup after a reload.
                        mLotteryId = lotteryId;
                        holdSeatsForLottery(true);
                    }
                }
                else if (lotteryEntryId > 0) {
                    shouldFinish = false;
                    if (!UserManager.getInstance().isLoggedIn()) {
                        DialogUtils.showMessage(this, getString(R.string.cross_app_error), getString(R.string.notification_need_to_login_message_for_lottery),
                                mDismissDialogListener);
                    }
                    else {
                        // The entry-id path always reports TAP_LINK as its source, replacing the
                        // value parsed from the message.
                        mNotificationSource = AnalyticsFields.Source.TAP_LINK;
                        mLotteryEntryId = lotteryEntryId;
                        holdSeatsForLottery(lotteryEntryId, true);
                    }
                }
            } else if (notificationType == NotificationType.SIGN_UP) {
                // SIGN_UP and LOG_IN both lead to account settings when the user is already logged
                // in; see openRegistration.
                openRegistration(true, AnalyticsFields.Intent.UNDETERMINED);
            } else if (notificationType == NotificationType.LOG_IN) {
                openRegistration(false, AnalyticsFields.Intent.UNDETERMINED);
            } else if (notificationType == NotificationType.ACCOUNT_SETTINGS) {
                openAccountSettings(AnalyticsFields.Intent.UNDETERMINED, notificationMessage.getAlertId());
            } else if (notificationType == NotificationType.PRIVACY_SETTINGS) {
                openPrivacySettings();
            } else if (notificationType == NotificationType.MY_ORDERS) {
                // The order id is converted only when present, so a missing id reaches
                // openMyOrders as null instead of as a number.
                openMyOrders(notificationMessage.getOrderId() != null ? NotificationMessageKt.toSafeJavaInt(notificationMessage.getOrderId()) : null, notificationMessage.getModifyOrder());
            } else if (notificationType == NotificationType.REFERRAL) {
                openMainTabs(MainTabsActivity.Tab.ALL_SHOWS);
            } else if (notificationType == NotificationType.MY_LIST) {
                openWatchlist();
            } else if (notificationType == NotificationType.MAP) {
                openMainTabs(MainTabsActivity.Tab.ALL_SHOWS);
            } else if (notificationType == NotificationType.LINK) {
                if (notificationMessage.getUrl() != null) {
                    openWebViewForLink(notificationMessage.getUrl());
                }
            } else if (notificationType == NotificationType.TOUR) {
                openTourSheet(NotificationMessageKt.toSafeJavaInt(notificationMessage.getTourId()));
            } else if (notificationType == NotificationType.LOTTERY_DECLINE) {
                promptDeclineLottery(NotificationMessageKt.toSafeJavaInt(notificationMessage.getLotteryEntryId()));
            } else if (notificationType == NotificationType.CATEGORY_PAGE && notificationMessage.getUrl() != null) {
                openCategoryPage(notificationMessage.getUrl());
            } else if (notificationType == NotificationType.CREATE_HOLD && notificationMessage.getHoldBodyId() != null) {
                // Shows progress, then either starts registration or requests the hold;
                // mLinkToHoldListener or the registration result finishes the activity.
                createHoldFromNotification(notificationMessage.getHoldBodyId());
                shouldFinish = false; // the callback handles the shouldFinish param
            } else if (notificationType == NotificationType.MAGIC_LINK) {
                shouldFinish = false;
                showProgress();
                handleMagicLink(notificationMessage.getCode());
            } else if (notificationType == NotificationType.TRANSFER_ORDER) {
                // The managers return whether they accepted the pending transfer or invite. The
                // Orders tab opens only in that case; otherwise the activity just finishes.
                if (AcceptOrderTransferManager.getInstance().setPendingOrderTransferFromNotification(notificationMessage)) {
                    openMainTabs(MainTabsActivity.Tab.ORDERS);
                }
            } else if (notificationType == NotificationType.ACCEPT_INVITE) {
                if (AcceptOrderInviteManager.getInstance().setPendingOrderInviteFromNotification(notificationMessage)) {
                    openMainTabs(MainTabsActivity.Tab.ORDERS);
                }
            } else if (notificationType == NotificationType.NOTIFICATION_SETTINGS) {
                    openNotificationSettings(notificationMessage.getAlertId());
            } else if (notificationType == NotificationType.COLLECTIONS) {
                // An empty or null url opens the All Shows tab instead of a collection.
                String url = notificationMessage.getUrl();
                if (TextUtils.isEmpty(url)) {
                    openMainTabs(MainTabsActivity.Tab.ALL_SHOWS);
                } else {
                    openCollections(url);
                }
            } else if (notificationType == NotificationType.AVIOS) {
                shouldFinish = false; // this callback handles the shouldFinish
                // The lambda implements a Kotlin function type, so it must return Unit.INSTANCE.
                RoutingHelper.openAviosPage(this, () -> {
                    finish();
                    return Unit.INSTANCE;
                });
            } else if (notificationType == NotificationType.ALERT_HUB) {
                // CLEAR_TOP together with SINGLE_TOP reuses an AlertHubActivity already in the
                // stack instead of stacking a second one.
                startActivity(new Intent(this, AlertHubActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            // Branches that only start an activity end here, as do types that open nothing; this
            // activity is a pass-through and is removed right away.
            if (shouldFinish) {
                finish();
            }
        } else {
            // Reached when any gate in the first check fails; nothing is opened.
            finish();
        }
    }

    /**
     * A positive show id opens show details with an empty string and null for the second and third
     * arguments. Otherwise a positive show group id opens the group. With neither, nothing opens
     * and the caller finishes.
     */
    private void openShowFromId(NotificationMessage notificationMessage) {
        int showId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowId());
        if (showId > 0) {
            AnalyticsFields.Source source = null;
            if(notificationMessage.getSource() != null) {
                source = AnalyticsFields.Source.fromString(notificationMessage.getSource());
            }
            openShowDetails(showId, "", null, notificationMessage.getSelectedDate(), notificationMessage.getAddToWatchlist());
        } else {
            int showGroupId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getShowGroupId());
            if (showGroupId > 0) {
                openShowGroup(showGroupId, false);
            }
        }
    }

    /**
     * openRegistration and openAccountSettings call each other only in the branch the other does
     * not take for the same login state, so they cannot loop. Logged in means settings; logged out
     * means registration.
     */
    private void openRegistration(boolean isSignUp, AnalyticsFields.Intent intent) {
        if (UserManager.getInstance().isLoggedIn()) {
            openAccountSettings(intent, null);
        } else {
            RoutingHelper.startRegistration(this, isSignUp, intent);
        }
    }

    /**
     * A null settingID, as passed by openRegistration and openPrivacySettings, opens settings
     * without a specific entry.
     */
    private void openAccountSettings(AnalyticsFields.Intent intent, Long settingID) {
        if (UserManager.getInstance().isLoggedIn()) {
            RoutingHelper.openAccountSettings(this, settingID);
        } else {
            openRegistration(false, intent);
        }
    }

    /**
     * Privacy settings use the account settings route with no setting id.
     */
    private void openPrivacySettings() {
        openAccountSettings(AnalyticsFields.Intent.UNDETERMINED, null);
    }

    /**
     * While logged out this leads to login. While logged in it opens the settings only when the
     * feature flag is on; with the flag off nothing opens and the caller finishes.
     */
    private void openNotificationSettings(Long settingID) {
        if (!UserManager.getInstance().isLoggedIn()) {
            openRegistration(false, AnalyticsFields.Intent.UNDETERMINED);
        } else if (GrowthBookBoolean.EnableNotificationSettings.INSTANCE
                .isEnabled(GrowthBookRepositoryImpl.sharedInstance)) {
            RoutingHelper.openNotificationSettings(this, settingID);
        }
    }

    /**
     * When logged out, registration starts with a result callback: RESULT_OK calls this method
     * again, which now takes the logged-in branch, and any other result finishes. When logged in,
     * the Orders tab opens on its Upcoming sub-tab, passed as an enum ordinal.
     */
    private void openMyOrders(final Integer ordersId, final boolean modifyOrder) {
        if (!UserManager.getInstance().isLoggedIn()) {
            RoutingHelper.startRegistration(this, false, AnalyticsFields.Intent.UNDETERMINED, false, null, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    openMyOrders(ordersId, modifyOrder);
                } else {
                    finish();
                }
                return Unit.INSTANCE;
            });
        } else {
            Intent intent = new Intent(this, MainTabsActivity.class);
            intent.putExtra("tabToSelect", MainTabsActivity.Tab.ORDERS);
            intent.putExtra("initialOrdersTab", OrdersFragment.Tab.UPCOMING.ordinal());

            // The order id is attached only for a positive id with modifyOrder set. Example: id 42
            // with modifyOrder false opens the Orders tab without "orderIdForModification".
            if (ordersId != null && ordersId > 0 && modifyOrder) {
                intent.putExtra("orderIdForModification", ordersId);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Logged-out users go to login, tagged with the WATCH_LIST intent.
     */
    private void openWatchlist() {
        if (UserManager.getInstance().isLoggedIn()) {
            RoutingHelper.openWatchlist(this);
        } else {
            openRegistration(false, AnalyticsFields.Intent.WATCH_LIST);
        }
    }

    /**
     * CLEAR_TOP brings an existing MainTabsActivity forward and removes the activities above it;
     * "tabToSelect" carries the enum tab.
     */
    private void openMainTabs(MainTabsActivity.Tab tab) {
        Intent intent = new Intent(this, MainTabsActivity.class);
        intent.putExtra("tabToSelect", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openCategoryPage(String url) {
        Intent intent = CategoryPageActivity.newInstance(this, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * With the collections flag off this returns without opening anything, and the caller then
     * finishes.
     */
    private void openCollections(String url) {
        boolean collectionsEnabled = GrowthBookBoolean.EnableCollections.INSTANCE
                .isEnabled(GrowthBookRepositoryImpl.sharedInstance);

        if (!collectionsEnabled) {
            return;
        }

        // The third argument tells CollectionWebViewActivity whether the url counts as an index
        // page under the rule below.
        Intent intent = CollectionWebViewActivity.newIntent(this, url, isIndexPageCollectionURL(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // An index page URL has one or two non-empty segments when split on "/"
    private Boolean isIndexPageCollectionURL(String url) {
        // Empty or null gives false. Empty pieces from leading or doubled slashes are not counted.
        // Example: "/collections/summer/" splits into "", "collections" and "summer", which is 2
        // segments, so the result is true; "a/b/c" gives 3, so the result is false.
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        int numSegments = 0;
        for(String substring : url.split("/")) {
            if (!TextUtils.isEmpty(substring)) {
                numSegments++;
            }
        }
        return (numSegments == 1 || numSegments == 2);
    }

    /**
     * Opens the url in WebViewActivity through the "arg_url" extra, with no extra flags.
     */
    private void openWebViewForLink(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("arg_url", url);
        startActivity(intent);
    }

    /**
     * Opens the All Shows tab with the tour id as an extra. Unlike openMainTabs, it adds no
     * CLEAR_TOP flag.
     */
    private void openTourSheet(int tourId) {
        Intent intent = new Intent(this, MainTabsActivity.class);
        intent.putExtra("tabToSelect", MainTabsActivity.Tab.ALL_SHOWS);
        intent.putExtra("tourId", tourId);
        startActivity(intent);
    }

    /**
     * Only forwards the entry id to MainTabsActivity on the All Shows tab; no prompt is shown in
     * this activity.
     */
    private void promptDeclineLottery(int lotteryEntryId) {
        Intent intent = new Intent(this, MainTabsActivity.class);
        intent.putExtra("tabToSelect", MainTabsActivity.Tab.ALL_SHOWS);
        intent.putExtra("lotteryEntryId", lotteryEntryId);
        startActivity(intent);
    }

    /**
     * A user without a customer record registers first and comes back through
     * openRegistrationForLinkToHold. Otherwise the hold is requested with mLinkToHoldListener,
     * which hides the progress and finishes.
     */
    private void createHoldFromNotification(String holdBodyId) {
        showProgress();
        if (UserManager.getInstance().getCustomer() == null) {
            openRegistrationForLinkToHold(holdBodyId);
        } else {
            HoldManager.getInstance().holdSeatsForHoldBodyId(holdBodyId, true, mLinkToHoldListener);
        }
    }

    /**
     * RESULT_OK retries createHoldFromNotification, which now finds a customer; any other result
     * finishes.
     */
    private void openRegistrationForLinkToHold(String holdBodyId) {
        RoutingHelper.startRegistration(this, false, AnalyticsFields.Intent.PURCHASE, false, null, result -> {
            if (result.getResultCode() == RESULT_OK) {
                createHoldFromNotification(holdBodyId);
            } else {
                finish();
            }
           return Unit.INSTANCE;
        });
    }

    private void openOffers(int offerId) {
        Intent intent = new Intent(this, OffersActivity.class);
        intent.putExtra("offer_id", offerId);
        startActivity(intent);
    }

    /**
     * Looks up the winning order by mLotteryId. On a hit it clears the id, shows progress and
     * requests a lottery hold. On a miss during the first attempt (isOrderEntry true) it reloads
     * lottery entries, and mLotteryEntriesListener calls back with false, so a second miss
     * finishes. With no customer it finishes at once.
     */
    private void holdSeatsForLottery(final boolean isOrderEntry) {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer != null) {
            OrderBase orderBase = OrdersManager.getInstance().getLotteryWinnerByLotteryId(mLotteryId);
            if (orderBase != null) {
                mLotteryId = 0;
                showProgress();
                HoldManager.getInstance().holdSeatsForLottery(this, orderBase.getId(), customer.getId(), true, mLotteryHoldListener);
            } else if (isOrderEntry) {
                OrdersManager.getInstance().addListener(mLotteryEntriesListener);
                OrdersManager.getInstance().loadLotteryEntries();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Same flow as the lottery-id version, keyed by entry id. mLotteryEntryId is not cleared,
     * because the entries listener uses it to choose this overload.
     */
    private void holdSeatsForLottery(int entryId, final boolean isOrderEntry) {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer != null) {
            OrderBase orderBase = OrdersManager.getInstance().getLotteryWinnerByEntryId(entryId);
            if (orderBase != null) {
                showProgress();
                HoldManager.getInstance().holdSeatsForLottery(this, orderBase.getId(), customer.getId(), true, mLotteryHoldListener);
            } else if (isOrderEntry) {
                OrdersManager.getInstance().addListener(mLotteryEntriesListener);
                OrdersManager.getInstance().loadLotteryEntries();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Calling equals on the constant means a URI without an authority gives false. The same holds
     * for the two checks below.
     */
    private boolean isShortenedUrl(Uri uri) {
        return "go.ticketapp.example".equals(uri.getAuthority());
    }

    private boolean isSalesforceLink(Uri uri) {
        return "click.m.ticketapp.example".equals(uri.getAuthority());
    }

    private boolean isIterableLink(Uri uri) {
        return "link.ticketapp.example".equals(uri.getAuthority());
    }

    /**
     * Resolves a wrapped tracking link by requesting it on a background thread without following
     * redirects, and taking the response's Location header as the real target. An IOException
     * yields null, which finishes the activity; otherwise the target is parsed and routed like a
     * direct link.
     */
    private void handleWrappedLinkRedirect(String urlString) {
        showProgress();
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    try {
                        // Redirects must stay off, or the connection would follow the Location
                        // header itself and the header would not be readable here.
                        urlConnection.setInstanceFollowRedirects(false);
                        return new URL(urlConnection.getHeaderField("Location")).toString();
                    } finally {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    // onPostExecute runs on the main thread after the request. The isFinishing
                    // check skips routing if the activity was closed in the meantime, and the
                    // resolved message gets a null source.
                    if (!isFinishing()) {
                        NotificationMessage notificationMessage = NotificationMessage.getNotificationMessageWithUri(Uri.parse(s), null);
                        handleNotificationOrOpenApp(notificationMessage);
                    }
                } else {
                    finish();
                }
            }
        };
        task.execute();
    }

    /**
     * Expansion is asynchronous; mBitlyCallback either routes the expanded URL or shows an error.
     */
    private void handleBitlyLink(String url) {
        showProgress();
        new BitlyExpand(mBitlyCallback, url).send();
    }

    /**
     * The whole link goes to the Iterable SDK, which does its own resolving.
     */
    private void handleIterableLink(String url) {
        IterableApi.getInstance().handleAppLink(url);
    }

    /**
     * When logged in, the code is saved, the logout listener is added, and logout starts. After
     * logout the listener calls this method again, which now takes the logged-out branch and opens
     * the login screen with the code. The order matters: the listener must be registered before
     * logout.
     */
    public void handleMagicLink(final String magicLink) {
        if (UserManager.getInstance().isLoggedIn()) {
            // Logout and finish login on user update
            mTokenToLogIn = magicLink;
            UserManager.getInstance().addListener(mLogOutListener);
            UserManager.getInstance().logout();
        } else {
            // Launch LoginSignUpActivity
            Intent intent = LoginSignUpActivity.newInstance(this, false, AnalyticsFields.Intent.UNDETERMINED, false, null, magicLink);
            // REORDER_TO_FRONT brings an existing LoginSignUpActivity forward instead of creating
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Handles the one load started by performNotificationAction and removes itself in both
     * callbacks.
     */
    private SimpleLocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationsLoadSuccess(ArrayList<Location> locations) {
            LocationsManager.getInstance().removeListener(mLocationsListener);
            // Locations are present now, so the replayed call passes the loading check. An empty
            // list or a missing parked message finishes instead.
            if (locations.size() > 0 && mMessageToHandleAfterLocations != null) {
                performNotificationAction(mMessageToHandleAfterLocations);
                mMessageToHandleAfterLocations = null;
            } else {
                finish();
            }
        }

        // On failure the parked message is dropped, and the error dialog's button finishes the
        // activity.
        @Override
        public void onLocationsLoadFail(ServerResponse response) {
            LocationsManager.getInstance().removeListener(mLocationsListener);
            mMessageToHandleAfterLocations = null;
            DialogUtils.showErrorMessage(NotificationActivity.this, response, (dialog, which) -> finish());
        }
    };

    /**
     * Shared by the dialogs whose only outcome is to close this activity.
     */
    private DialogInterface.OnClickListener mDismissDialogListener = (dialog, which) -> finish();

    /**
     * Reacts only to LOTTERY holds and ignores success or failure for other hold types. Success
     * opens web checkout and finishes.
     */
    private LotteryHoldListener mLotteryHoldListener = new LotteryHoldListener() {
        @Override
        public void onHoldCreateSuccess(Hold hold, HoldType type, int feesTotalInCents) {
            if (type == HoldType.LOTTERY) {
                hideProgress();
                mNotificationSource = null;
                startActivity(WebCheckoutActivity.newInstance(NotificationActivity.this));
                finish();
            }
        }

        @Override
        public void onHoldCreateFailed(ServerResponse serverResponse, HoldType type) {
            if (type == HoldType.LOTTERY) {
                hideProgress();
                // When showErrorMessage returns false, the activity finishes at once instead of
                // waiting for a dialog click.
                if (!DialogUtils.showErrorMessage(NotificationActivity.this, serverResponse, mDismissDialogListener)) {
                    finish();
                }
            }
        }

        // A cancelled hold finishes without a dialog.
        @Override
        public void onCancel() {
            finish();
        }
    };

    /**
     * Retries the lookup once the entries have loaded. Passing false stops the retry from
     * reloading again, so a second miss finishes.
     */
    private SimpleOrdersListener mLotteryEntriesListener = new SimpleOrdersListener() {
        @Override
        public void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {
            if (mLotteryEntryId > 0) {
                holdSeatsForLottery(mLotteryEntryId, false);
            } else {
                holdSeatsForLottery(false);
            }
        }

        @Override
        public void onOrdersAndLotteryLoadFailed() {
            finish();
        }
    };

    /**
     * Unlike mLotteryHoldListener, this listener does not check the hold type.
     */
    private SimpleHoldListener mLinkToHoldListener = new SimpleHoldListener() {
        @Override
        public void onHoldCreateSuccess(Hold hold, HoldType type, int feesTotalInCents) {
            hideProgress();
            mNotificationSource = null;
            startActivity(WebCheckoutActivity.newInstance(NotificationActivity.this));
            finish();
        }

        // The failure dialog always shows a fixed message, not the server response, and its button
        // finishes.
        @Override
        public void onHoldCreateFailed(ServerResponse response, HoldType type) {
            DialogInterface.OnClickListener failListener = (dialog, which) -> finish();

            hideProgress();
            DialogUtils.showMessage(NotificationActivity.this, getString(R.string.cross_app_error),
                    getString(R.string.notification_link_to_hold_failed), failListener);
        }
    };

    /**
     * The expanded URL is parsed with a null source and routed like a direct link, unless the
     * activity is already finishing.
     */
    private ServerCallback<BitlyResponseParser> mBitlyCallback = new ServerCallback<BitlyResponseParser>() {
        @Override
        public void onSuccess(ServerCallBase server, BitlyResponseParser response) {
            String fullUrl = response.getExpandedUrl();

            if (!isFinishing()) {
                NotificationMessage notificationMessage = NotificationMessage.getNotificationMessageWithUri(Uri.parse(fullUrl), null);
                handleNotificationOrOpenApp(notificationMessage);
            }
        }

        // showErrorScreenOrDialog is given finish() as its completion action.
        @Override
        public void onFail(ServerCallBase server, ServerResponse response) {
            showErrorScreenOrDialog(response, () -> finish(), false);
        }
    };

    /**
     * Acts only on an update that reports a logout while a magic-link code is waiting, then
     * removes itself, so later user updates do not replay the link.
     */
    private final UserManager.UserListener mLogOutListener = new SimpleUserListener() {
        @Override
        public void onUserUpdateSuccess(Customer user, boolean loggedOut) {
            if (loggedOut && mTokenToLogIn != null) {
                handleMagicLink(mTokenToLogIn);
                UserManager.getInstance().removeListener(this);
            }
        }
    };

    /**
     * Reports the message's source while one is set, and TAP_LINK otherwise.
     */
    @Override
    public AnalyticsFields.Source getSource() {
        return (mNotificationSource != null) ? mNotificationSource : AnalyticsFields.Source.TAP_LINK;
    }
}
