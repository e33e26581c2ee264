/*
 * Reports app screen views and user actions to Segment Analytics, and keeps the user's identity
 * traits there in step with login, profile, location, push token and notification-preference
 * changes. A single SegmentManager is created by initialize and fetched by getInstance, which
 * returns null until then. Most methods build a Properties map, usually starting from a
 * SegmentHelper builder for a show, hold, offer, seat or location, add extra keys, then send it
 * through SegmentHelper.screenEvent or trackEvent. Three fields carry state between calls: a
 * registration intent read by the log-in and sign-up screens, a showtime source written by
 * trackSelectDay and read by trackSelectShowtime, and a release-hold source that trackReleaseHold
 * reads once and clears.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.braintreepayments.api.SamsungPayAvailability;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.analytics.Button;
import com.brironex.BriroNex.constants.analytics.LotteryStep;
import com.brironex.BriroNex.constants.analytics.OnboardingStep;
import com.brironex.BriroNex.constants.analytics.Screen;
import com.brironex.BriroNex.helpers.OauthType;
import com.brironex.BriroNex.helpers.SeatSelectionError;
import com.brironex.BriroNex.helpers.SegmentHelper;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.utils.FacebookUtils;
import com.brironex.BriroNex.utils.RushState;
import com.brironex.BriroNex.utils.SalesforceConversionUtils;
import com.brironex.data.Account;
import com.brironex.data.Alert;
import com.brironex.data.AlertType;
import com.brironex.data.ColoredPrice;
import com.brironex.data.Customer;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayPart;
import com.brironex.data.InventoryItem;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.Offer;
import com.brironex.data.Order;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Price;
import com.brironex.data.PrivacyLaw;
import com.brironex.data.Production;
import com.brironex.data.Provider;
import com.brironex.data.SelectedSeat;
import com.brironex.data.Show;
import com.brironex.data.ShowSummary;
import com.brironex.data.Showtime;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.contentful.ContentfulProduct;
import com.brironex.data.contentful.Location;
import com.brironex.data.contentful.ProductList;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.hold.DeliveryMethod;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.SeatSelectionType;
import com.brironex.data.payment.CreditCard;
import com.brironex.data.social.SocialPlatform;
import com.brironex.data.ticket.RushTicketsInfo;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.response.parser.ApiLotteryEntryParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Singleton; the constructor subscribes to the location, user, device and shared-preference
 * sources, so any of their callbacks can trigger a fresh identify without the caller doing
 * anything.
 */
public class SegmentManager {

    /**
     * Context from the first initialize call, used for every Analytics.with lookup and for
     * resolving the notifications preference key; the singleton holds it for as long as the
     * instance lives.
     */
    private Context mContext;

    /**
     * Last traits sent through identify. It starts as an empty Traits, so the first
     * identifyCustomer call sends identify unless the computed traits are also empty.
     */
    private Traits mUserTraits;

    /**
     * Kept in a field so the same object is registered and stays reachable; a location change
     * re-runs the identify check without resetting the analytics identity.
     */
    private LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location location, Location oldLocation) {
            // Passes false, so a missing customer here never clears the analytics identity;
            // identify is only sent if the traits actually changed.
            identifyCustomer(UserManager.getInstance().getCustomer(), false);
        }
    };

    private UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean newCustomer) {
            // resetIfNoCustomer is the negation of newCustomer: after a returning-user login with
            // no customer available, the analytics identity is reset, while a new-customer login
            // never resets.
            identifyCustomer(UserManager.getInstance().getCustomer(), !newCustomer);
        }
        @Override
        public void onUserUpdateSuccess(Customer customer) {
            // Uses the customer handed to the callback rather than asking UserManager again, so
            // the traits reflect the updated object directly.
            identifyCustomer(customer, false);
        }
        @Override
        public void onPaymentMethodUpdate(CreditCard creditCard) {
            // The card itself is ignored; identify is recomputed from the current customer, so a
            // payment change only matters if it alters the computed traits.
            identifyCustomer(UserManager.getInstance().getCustomer(), false);
        }
    };

    /**
     * Held in a field because SharedPreferences keeps only weak references to registered change
     * listeners; an unreferenced anonymous listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the notifications preference matters, since push-enabled state feeds both the
            // traits and the update_device event; changes to every other key are ignored.
            if (key.equals(mContext.getString(R.string.pref_notifications))) {
                identifyCustomer(UserManager.getInstance().getCustomer(), false);
            }
        }
    };

    /**
     * A new push token re-runs the identify check; if the computed traits do not change, no
     * identify or update_device event is sent.
     */
    private DeviceManager.DeviceListener mDeviceListener = new DeviceManager.DeviceListener() {
        @Override
        public void onPushTokenUpdated(String pushToken) {
            identifyCustomer(UserManager.getInstance().getCustomer(), false);
        }
    };

    /**
     * Private so that instances come only from initialize. Listeners are registered before the
     * first identify, so no change that happens during startup is missed; the final call sends the
     * starting traits.
     */
    private SegmentManager(Context context) {
        mContext = context;
        mUserTraits = new Traits();

        LocationsManager.getInstance().addListener(mLocationsListener);
        UserManager.getInstance().addListener(mUserListener);
        DeviceManager.getInstance().addListener(mDeviceListener);

        // Registered on the default preferences file, which is where the notifications setting is
        // read from when its key changes.
        PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        identifyCustomer(UserManager.getInstance().getCustomer(), false);
    }

    /**
     * Null until initialize runs; every getInstance caller depends on initialize having been
     * called first.
     */
    private static SegmentManager sInstance = null;
    /**
     * Only the first call creates the instance; later calls, even with a different context, leave
     * the existing instance and its context untouched.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new SegmentManager(context);
        }
    }
    /**
     * Returns null if initialize has not run, so callers that chain a method on the result need
     * initialization to have happened earlier.
     */
    public static SegmentManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAnonymousId() {
        // Reads the anonymous id the Segment client keeps in its own stored traits, not a value
        // held by this class.
        return Analytics.with(mContext).getAnalyticsContext().traits().anonymousId();
    }

    /**
     * Set by the caller just before a hold is released, then read and cleared by trackReleaseHold,
     * so each value is reported at most once; if nothing was set, release_hold carries a null
     * source.
     */
    private AnalyticsFields.Source mReleaseHoldSource = null;
    public void setReleaseHoldSource(AnalyticsFields.Source source) {
        mReleaseHoldSource = source;
    }

    /**
     * Defaults to OTHER and is never reset here, so the last value set keeps appearing on later
     * log_in and sign_up screens until someone sets another.
     */
    private AnalyticsFields.Intent mRegistrationIntent = AnalyticsFields.Intent.OTHER;
    public void setRegistrationIntent(AnalyticsFields.Intent intent) {
        mRegistrationIntent = intent;
    }

    /**
     * Written by trackSelectDay and read by trackSelectShowtime, so a showtime selection reports
     * whatever source the most recent day selection used, or PRESALE if no day was ever selected.
     */
    private AnalyticsFields.Source mSourceForSelectedShowtime = AnalyticsFields.Source.PRESALE;

    //==============================================================================================
    // Identify user and device updates
    //==============================================================================================
    private void identifyCustomer(Customer customer, boolean resetIfNoCustomer) {
        // Reset happens only when both the flag is set and there is no customer; with a customer
        // present, or with the flag false, the existing identity is kept.
        if (resetIfNoCustomer && customer == null) {
            Analytics.with(mContext).reset();
        }

        // The traits combine customer, device, location and current notification state, so a
        // change in any of those sources can produce a different Traits value.
        Traits userTraits = SegmentHelper.getTraitsForCustomerAndDevice(customer, DeviceManager.getInstance(), LocationsManager.getInstance(), NotificationsManager.getInstance().isNotificationsTurnedOn());

        // Equality check against the cached traits stops duplicate identify and update_device
        // sends; for example a location callback that leaves the computed traits equal sends
        // nothing.
        if (!mUserTraits.equals(userTraits)) {
            // With no customer, identify is sent with a null user id, so the traits attach to the
            // anonymous visitor rather than a known user.
            String uid = (customer == null) ? null : customer.getId();
            Analytics.with(mContext).identify(uid, userTraits, null);
            // The device event is sent right after identify and shares its customer id, so both
            // reflect the same state.
            updateDeviceOnSegment(uid);
            // Cache is updated only after sending, so the next call compares against what Segment
            // last received.
            mUserTraits = userTraits;
        }
    }

    /**
     * Reports device details as an update_device track event instead of as traits; it is reached
     * only from identifyCustomer when traits changed.
     */
    private void updateDeviceOnSegment(String customerId) {
        Properties deviceProperties = new Properties();
        // customerId may be null for an anonymous user; the key is still present with a null
        // value.
        deviceProperties.putValue("pub_id", customerId);
        // Read fresh from NotificationsManager rather than from the traits, so it matches the
        // state at the moment of sending.
        deviceProperties.putValue("push_enabled", NotificationsManager.getInstance().isNotificationsTurnedOn());
        deviceProperties.putValue("android_id", DeviceManager.getInstance().getAndroidId());
        deviceProperties.putValue("mat_id", DeviceManager.getInstance().getDeviceId());
        deviceProperties.putValue("app_version", "2.9.14.1");
        deviceProperties.putValue("app_build", 356);
        // Joins language and country with a hyphen, for example language en and country US give
        // en-US; a locale with no country gives a value ending in the hyphen.
        deviceProperties.putValue("locale", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        // The zone id of the device default, not of any show.
        deviceProperties.putValue("timezone", TimeZone.getDefault().getID());
        deviceProperties.putValue("platform", "Android");
        deviceProperties.putValue("os_version", Build.VERSION.RELEASE);

        // With no current location, both viewing_location keys are still sent, each with a null
        // value.
        Location location = LocationsManager.getInstance().getCurrentLocation();
        deviceProperties.putValue("viewing_location_id", (location != null) ? location.getId() : null);
        deviceProperties.putValue("viewing_location_seo_name", (location != null) ? location.getSeoName() : null);
        SegmentHelper.trackEvent(mContext, "update_device", deviceProperties);
    }

    /**
     * Sends a single-trait identify for the current customer, or anonymously when there is none;
     * mUserTraits is not updated, so identifyCustomer's change check is unaffected by this trait.
     */
    public void updateHarryPotterHouse(String house) {
        Traits traits = new Traits();
        traits.putValue("wizarding_world_hp_house", house);
        Customer customer = UserManager.getInstance().getCustomer();
        Analytics.with(mContext).identify((customer == null) ? null : customer.getId(), traits, null);
    }

    /**
     * The whole flag map goes under one remote_config trait; like the house update, this identify
     * bypasses the cached-traits comparison.
     */
    public void updateRemoteConfigVariablesOnTraits(Map<String, String> allFlagsAsString) {
        Traits traits = new Traits();
        traits.putValue("remote_config", allFlagsAsString);
        Customer customer = UserManager.getInstance().getCustomer();
        Analytics.with(mContext).identify((customer == null) ? null : customer.getId(), traits, null);
    }

    //==============================================================================================
    // Screen views
    //==============================================================================================
    public void screenViewRushCardState(Show show, RushState state) {
        // Show properties form the base; rush-specific keys are then added to the same map.
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        // The availability enum can map to null; in that case the rush_card_state key is left out
        // entirely rather than sent as null.
        AnalyticsFields.RushAvailabilityState rushState = AnalyticsFields.RushAvailabilityState.getFromAvailability(state);
        if (rushState != null) {
            screenProperties.put("rush_card_state", rushState.getValue());
        }
        SegmentHelper.screenEvent(mContext, "view_rush_card", screenProperties);
    }

    /**
     * Counts start at zero, so a show without rush settings or without a rush price reports a null
     * rush_price and both counts as 0.
     */
    public void screenViewRushTicketSelectionModal(Show show, boolean isModalTimer) {
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        int available = 0;
        int held = 0;
        if (show.getRushSettings() == null || show.getRushSettings().getRushPrice() == null) {
            screenProperties.putValue("rush_price", null);
        } else {
            screenProperties.putValue("rush_price", show.getRushSettings().getRushPrice().getValue());
            // Sums across every available rush ticket info at the real time from TimeManager; for
            // example two infos with available 3 and 5 and held 1 and 0 give 8 available and 1
            // held.
            for (RushTicketsInfo rushTicketsInfo : show.getAllAvailableRushTicketsInfo(TimeManager.getInstance().getRealTime())) {
                available += rushTicketsInfo.getAvailableCount();
                held += rushTicketsInfo.getHeldCount();
            }
        }
        screenProperties.putValue("rush_num_tix_available", available);
        screenProperties.putValue("rush_num_tix_held", held);
        // Records whether the modal was opened in its timer form, as passed by the caller.
        screenProperties.putValue("is_timer", isModalTimer);
        SegmentHelper.screenEvent(mContext, "rush_ticket_selection_modal", screenProperties);
    }

    public void screenViewRushUnlockModal(Show show) {
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        SegmentHelper.screenEvent(mContext, "rush_unlock_modal", screenProperties);
    }

    public void screenViewLotteryInfo(Show show) {
        // Uses the lottery property builder rather than the plain show builder, so the lottery
        // screen carries whatever lottery keys SegmentHelper adds.
        Properties screenProperties = SegmentHelper.getLotteryPropertiesForShow(show);
        SegmentHelper.screenEvent(mContext, "lottery_info", screenProperties);
    }

    public void screenViewLotteryEntryCheckout(Show show, int numTix, int[] groupShowtimesArray) {
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        screenProperties.putValue("num_tix", numTix);
        // Dereferences the show's lottery settings, so the show passed in must have them set.
        screenProperties.putValue("is_group_entry", show.getLotterySettings().supportsBulkLotteryEntry());
        // The caller's array is placed into the properties as given; a null array yields a null
        // value.
        screenProperties.putValue("lottery_group_showtimes", groupShowtimesArray);
        SegmentHelper.screenEvent(mContext, "lottery_entry_checkout", screenProperties);
    }

    public void screenViewLotteryEntryConfirmation(int showId, int numTix) {
        // The show is looked up by id with false as the second argument; the result is handed
        // straight to the property builder even when no show is found.
        Show show = ShowsManager.getInstance().getShow(showId, false);
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        screenProperties.putValue("num_tix", numTix);
        // Sends through Analytics.screen directly instead of SegmentHelper.screenEvent, unlike the
        // other screen methods here.
        Analytics.with(mContext).screen("lottery_entry_confirmation", screenProperties);
    }

    public void screenViewAddCreditCard(AnalyticsFields.Source source) {
        Properties screenProperties = new Properties();
        // Calls getValue on the source, so a null source cannot be passed; screenViewOffers below
        // stores the enum object itself instead.
        screenProperties.putValue("source", source.getValue());
        SegmentHelper.screenEvent(mContext, "add_cc", screenProperties);
    }

    public void screenViewCreditCardCamera() {
        SegmentHelper.screenEvent(mContext, "cc_camera");
    }

    public void screenViewOffers(AnalyticsFields.Source source, int activeOffers) {
        Properties screenProperties = new Properties();
        // Stores the enum object, not its getValue string, so the sent value depends on how
        // Segment serializes it.
        screenProperties.putValue("source", source);
        screenProperties.putValue("num_active_offers", activeOffers);
        SegmentHelper.screenEvent(mContext, "special_offers", screenProperties);
    }

    public void screenViewDiscoverList(String listTitle, String listId) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("list_title", listTitle);
        screenProperties.putValue("list_id", listId);
        SegmentHelper.screenEvent(mContext, "discover_list", screenProperties);
    }

    public void screenViewShowDetails(AnalyticsFields.Source source, Show show, int position) {
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        screenProperties.putValue("source", source);
        // Position is passed through unchanged, with no 1-indexing applied, unlike the
        // content-module events at the end of the class.
        screenProperties.putValue("position", position);
        SegmentHelper.screenEvent(mContext, "show_details", screenProperties);
    }

    public void screenViewBestAvailable(boolean hasSeats) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("has_seats", hasSeats);
        SegmentHelper.screenEvent(mContext, "best_available", screenProperties);
    }

    public void screenViewVenueGuide() {
        SegmentHelper.screenEvent(mContext, "venue_guide");
    }

    public void screenViewTicketSelection(Show show, SeatSelectionType seatSelectionType, Showtime showtime) {
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);

        // A null showtime gives a null show_date; otherwise the showtime's date is formatted as an
        // ISO 8601 string with Gson's ISO8601Utils.
        String date = showtime != null ? ISO8601Utils.format(showtime.getDate().getTime()) : null;
        screenProperties.putValue("show_date", date);

        // A null seat selection type is sent as a null value rather than being left out.
        String seatSelectionTypeAnalytics = (seatSelectionType != null) ? seatSelectionType.getValue() : null;
        screenProperties.putValue("seat_selection_type", seatSelectionTypeAnalytics);

        SegmentHelper.screenEvent(mContext, "ticket_selection", screenProperties);
    }

    public void screenViewCheckoutScreen(Hold hold, boolean ccLastFourLoaded, AnalyticsFields.Source source, PaymentMethodType creditCardType, GooglePayManager.GooglePayAvailability googlePayAvailability, SamsungPayAvailability samsungPayAvailability) {
        // Hold properties form the base; the same builder with true as the second argument is used
        // by trackReleaseHold, trackConfirmOrder, trackFailedPurchase, trackPurchase and
        // trackApplyVoucher.
        Properties screenProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        screenProperties.putValue("cc_saved", ccLastFourLoaded);
        // The payment type is mapped to the PaymentMethod analytics enum before being stored.
        screenProperties.putValue("payment_method", AnalyticsFields.PaymentMethod.fromType(creditCardType));
        screenProperties.putValue("google_pay_availability", googlePayAvailability);

        // Samsung Pay status: 0 = not supported, 1 = unavailable (with SDK reason code), 2 = available and set up
        int unavailableReason = 0;
        String samsungPayAvailabilityString = null;
        if (samsungPayAvailability != null) {
            // A null availability, or a status outside 0, 1 and 2, leaves the availability string
            // null.
            switch (samsungPayAvailability.getStatus()) {
                case 2:
                    samsungPayAvailabilityString = "AVAILABLE_AND_SET_UP";
                    break;
                case 1:
                    samsungPayAvailabilityString = "UNAVAILABLE";
                    unavailableReason = samsungPayAvailability.getReason();
                    // Only the three listed reason codes refine the label; any other code keeps
                    // UNAVAILABLE, while the raw code is still reported under
                    // samsung_pay_unavailable_reason_code.
                    switch (unavailableReason) {
                        case -356:
                            samsungPayAvailabilityString = "UNAVAILABLE_SETUP_NOT_COMPLETED";
                            break;
                        case -357:
                            samsungPayAvailabilityString = "UNAVAILABLE_NEED_TO_UPDATE";
                            break;
                        case -10000:
                            samsungPayAvailabilityString = "UNAVAILABLE_NO_SUPPORTED_CARDS_IN_WALLET";
                            break;
                    }
                    break;
                case 0:
                    samsungPayAvailabilityString = "UNAVAILABLE_NOT_SUPPORTED";
                    break;
            }
        }
        screenProperties.putValue("samsung_pay_availability", samsungPayAvailabilityString);
        screenProperties.putValue("samsung_pay_unavailable_reason_code", unavailableReason);

        // The caller's source is reported under the key lottery_claim_source rather than source.
        screenProperties.putValue("lottery_claim_source", source);
        SegmentHelper.screenEvent(mContext, "checkout", screenProperties);
    }

    public void screenViewWhatsThis(AnalyticsFields.Source source) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("source", source);
        SegmentHelper.screenEvent(mContext, "concierge_whats_this", screenProperties);
    }

    public void screenViewOrderSummary(Order order) {
        // The show comes from the order's show id; the pre-discount subtotal is sent as a null
        // value when the order has none.
        Show show = ShowsManager.getInstance().getShow(order.getShowId(), false);
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        screenProperties.putValue("transaction_id", order.getId());
        screenProperties.putValue("prediscount_subtotal", (order.getPreDiscountSubtotal() != null) ? order.getPreDiscountSubtotal().getValue() : null);
        SegmentHelper.screenEvent(mContext, "order_summary", screenProperties);
    }

    public void screenViewLocationList(AnalyticsFields.Source source, Location mainLocation) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("source", source);
        // A location id of -1 is treated the same as having no location, so both source keys are
        // sent as null values.
        if (mainLocation == null || mainLocation.getId() == -1) {
            screenProperties.putValue("source_location_id", null);
            screenProperties.putValue("source_location_seo_name", null);
        } else {
            screenProperties.putValue("source_location_id", mainLocation.getId());
            screenProperties.putValue("source_location_seo_name", mainLocation.getSeoName());
        }
        SegmentHelper.screenEvent(mContext, "location_list", screenProperties);
    }

    public void screenViewLogIn(AnalyticsFields.Source source) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("source", source);
        screenProperties.putValue("intent", mRegistrationIntent);
        SegmentHelper.screenEvent(mContext, "log_in", screenProperties);
    }

    public void screenViewSignUp(AnalyticsFields.Source source, boolean displayAcceptTerms) {
        Properties screenProperties = new Properties();
        // Folds the two rush sources into RUSH and LOTTERY_ENTRY into LOTTERY; every other source
        // passes through. Only the local parameter is reassigned, nothing the caller holds.
        if (source == AnalyticsFields.Source.RUSH_TICKETS || source == AnalyticsFields.Source.RUSH_UNLOCK_MODAL) {
            source = AnalyticsFields.Source.RUSH;
        } else if (source == AnalyticsFields.Source.LOTTERY_ENTRY) {
            source = AnalyticsFields.Source.LOTTERY;
        }
        screenProperties.putValue("source", source);
        // Reads the shared registration intent, so it reflects the last setRegistrationIntent
        // call, defaulting to OTHER.
        screenProperties.putValue("intent", mRegistrationIntent);
        screenProperties.putValue("display_accept_terms", displayAcceptTerms);
        SegmentHelper.screenEvent(mContext, "sign_up", screenProperties);
    }

    public void screenViewMyList(Location location, int numItems) {
        // Location properties form the base, so the screen event carries the location keys
        // SegmentHelper builds alongside the item count.
        Properties screenProperties = SegmentHelper.getLocationPropertiesForLocation(location);
        screenProperties.putValue("num_items", numItems);
        SegmentHelper.screenEvent(mContext, "my_list", screenProperties);
    }

    public void screenViewDiscover(Location location) {
        Properties screenProperties = SegmentHelper.getLocationPropertiesForLocation(location);
        SegmentHelper.screenEvent(mContext, "discover", screenProperties);
    }

    public void screenViewMarketingEmailConsentModal(AnalyticsFields.MarketingConsentContext context, PrivacyLaw privacyLaw, String modalTitle) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("context", context);
        screenProperties.putValue("privacy_law", privacyLaw);
        screenProperties.putValue("modal_title", modalTitle);
        SegmentHelper.screenEvent(mContext, "marketing_email_consent_modal", screenProperties);
    }

    public void screenViewMarketingEmailConsentSettings(MarketingConsentStatus consentStatus) {
        Properties screenProperties = new Properties();
        screenProperties.putValue("consent_status", consentStatus);
        SegmentHelper.screenEvent(mContext, "marketing_email_consent_settings", screenProperties);
    }

    public void screenSelectPaymentMethod() {
        SegmentHelper.screenEvent(mContext, "select_payment_method");
    }

    public void screenViewRushLearnMore(AnalyticsFields.RushLearnMoreSource source) {
        Properties screenProperties = new Properties();
        // Calls getValue on the source, so it must not be null.
        screenProperties.putValue("source", source.getValue());
        SegmentHelper.screenEvent(mContext, "rush_learn_more", screenProperties);
    }

    public void screenViewLotteryTermsAndConditions(int showId) {
        Show show = ShowsManager.getInstance().getShow(showId, false);
        // The show is looked up from the id; only the show properties are sent, with no extra
        // keys.
        Properties screenProperties = SegmentHelper.getShowPropertiesForShow(show);
        SegmentHelper.screenEvent(mContext, "lottery_terms_and_conditions", screenProperties);
    }

    //==============================================================================================
    // Track events
    //==============================================================================================
    public void trackSelectRushShowtime(Show show) {
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        SegmentHelper.trackEvent(mContext, "rush_select_showtime", eventProperties);
    }

    public void trackUnlockRush(Show show, SocialPlatform social) {
        String unlockMethodString;
        // A null platform means the rush was unlocked without sharing and is reported as NO_SHARE;
        // otherwise the platform's name is used.
        if (social == null) {
            unlockMethodString = "NO_SHARE";
        } else {
            unlockMethodString = social.getName();
        }
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        eventProperties.putValue("unlock_method", unlockMethodString);
        SegmentHelper.trackEvent(mContext, "unlock_rush", eventProperties);
    }

    public void trackEnterLottery(Show show, int numTix, ServerResponse response) {
        /** Create event properties including show properties and added properties */
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        eventProperties.putValue("num_tix", numTix);
        // status, error_message and error_type all follow isResponseSuccess: a failure gives
        // ERROR, the server message and SERVER_ERROR, and success gives SUCCESS with both error
        // keys null.
        eventProperties.putValue("status", response.isResponseSuccess() ? "SUCCESS" : "ERROR");
        eventProperties.putValue("error_message", response.isResponseSuccess() ? null : response.getErrorMessage());

        String errorType = null;
        if (!response.isResponseSuccess()) {
            errorType = "SERVER_ERROR";
        }
        eventProperties.putValue("error_type", errorType);

        // On success the entry id is added only when the response is an ApiLotteryEntryParser; a
        // successful response of another type leaves the key out, while any failure sends it as
        // null.
        if (response.isResponseSuccess()) {
            if (response instanceof ApiLotteryEntryParser) {
                eventProperties.putValue("lottery_entry_id", ((ApiLotteryEntryParser) response).getLotteryEntry().getLotteryId());
            }
        } else {
            eventProperties.putValue("lottery_entry_id", null);
        }

        /** Send the event to Segment */
        SegmentHelper.trackEvent(mContext, "enter_lottery", eventProperties);
    }

    /**
     * Takes the outcome as plain values so callers without a ServerResponse can report;
     * lottery_group_id is sent only on success, with null otherwise, and the error fields are
     * stored exactly as given.
     */
    public void trackEnterLotteryGroup(Show show, int numTix, Long lotteryGroupId, int[] groupShowtimesArray, String customerId, boolean isWizardingWorldReferral, boolean isResponseSuccess, String errorMessage, String errorTypeString) {
        /** Create event properties including show properties and added properties */
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        eventProperties.putValue("num_tix", numTix);
        eventProperties.putValue("status", isResponseSuccess ? "SUCCESS" : "ERROR");
        eventProperties.putValue("error_message", errorMessage);
        eventProperties.putValue("error_type", errorTypeString);
        eventProperties.putValue("lottery_group_id", isResponseSuccess ? lotteryGroupId : null);
        eventProperties.putValue("lottery_group_showtimes", groupShowtimesArray);
        eventProperties.putValue("is_wizarding_world_referral", isWizardingWorldReferral);
        // Like the checkout screen, this dereferences the show's lottery settings, so the show
        // must carry them.
        eventProperties.putValue("is_group_entry", show.getLotterySettings().supportsBulkLotteryEntry());
        eventProperties.putValue("customer_id", customerId);

        /** Send the event to Segment */
        SegmentHelper.trackEvent(mContext, "enter_lottery_group", eventProperties);
    }

    public void trackEnterLotteryGroup(Show show, int numTix, Long lotteryGroupId, int[] groupShowtimesArray, String customerId, boolean isWizardingWorldReferral, ServerResponse response) {
        // Derives the outcome from the response; the error message is forwarded even on success,
        // and the error type is SERVER_ERROR only when the response failed.
        trackEnterLotteryGroup(show, numTix, lotteryGroupId, groupShowtimesArray, customerId, isWizardingWorldReferral, response.isResponseSuccess(), response.getErrorMessage(), response.isResponseSuccess() ? null : "SERVER_ERROR");
    }

    public void trackShareLotteryEntry(int showId, SocialPlatform app) {
        Show show = ShowsManager.getInstance().getShow(showId, false);
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        // Dereferences the platform, so a null platform cannot be passed, unlike trackUnlockRush.
        eventProperties.putValue("service_name", app.getName());
        SegmentHelper.trackEvent(mContext, "share_lottery_entry", eventProperties);
    }

    public void trackAddCreditCard(boolean formFilledValidly, ServerResponse response, String errorMessage) {
        Properties eventProperties = new Properties();

        // Only a non-null successful response counts as SUCCESS; a missing response is always
        // reported as ERROR.
        String status = (response != null && response.isResponseSuccess()) ? "SUCCESS" : "ERROR";
        eventProperties.putValue("status", status);
        // This value holds only when there is no response; a non-null response overwrites
        // error_message below.
        eventProperties.putValue("error_message", errorMessage);

        // Examples: a failed response gives the server message and SERVER_ERROR; no response with
        // an invalid form gives FORM_VALIDATION; no response with a valid form leaves error_type
        // out.
        if (response != null) {
            eventProperties.putValue("error_message", response.isResponseSuccess() ? null : response.getErrorMessage());
            eventProperties.putValue("error_type", response.isResponseSuccess() ? null : "SERVER_ERROR");
        } else if (!formFilledValidly) {
            eventProperties.putValue("error_type", "FORM_VALIDATION");
        }

        SegmentHelper.trackEvent(mContext, "add_cc", eventProperties);
    }

    public void trackCreditCardCameraCancel() {
        SegmentHelper.trackEvent(mContext, "cc_camera_cancel");
    }

    public void trackCreditCardCameraSuccess() {
        SegmentHelper.trackEvent(mContext, "cc_camera_success");
    }

    public void trackSelectRecent() {
        SegmentHelper.trackEvent(mContext, "search_select_recent");
    }

    /** The search screen closed with this query (null without one) and number of results listed. */
    public void trackCloseSearch(String query, Integer numResults) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("query", query);
        eventProperties.putValue("num_results", numResults);
        SegmentHelper.trackEvent(mContext, "search_close", eventProperties);
    }

    public void trackSelectDiscoverItem(String listTitle, String listId, int showId) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("list_title", listTitle);
        eventProperties.putValue("list_id", listId);
        // The show id is reported as given, without looking the show up.
        eventProperties.putValue("show_id", showId);
        SegmentHelper.trackEvent(mContext, "discover_select_item", eventProperties);
    }

    public void trackDeclineAllOffers() {
        SegmentHelper.trackEvent(mContext, "special_offers_decline_all");
    }

    public void trackScrollOffers() {
        SegmentHelper.trackEvent(mContext, "special_offers_scroll_offers");
    }

    public void trackDismissOffer(Offer offer) {
        // The offer property builder supplies every key; no extra keys are added for a dismissal.
        Properties offerProperties = SegmentHelper.getOfferPropertiesForOffer(offer);
        SegmentHelper.trackEvent(mContext, "special_offers_dismiss_offer", offerProperties);
    }

    public void trackDeclineOffer(Offer offer) {
        Properties offerProperties = SegmentHelper.getOfferPropertiesForOffer(offer);
        SegmentHelper.trackEvent(mContext, "special_offers_decline_offer", offerProperties);
    }

    public void trackHoldOffer(int offerId, ServerResponse response) {
        // The offer may not be found; then the show stays null and the offer and show builders
        // receive null.
        Offer offer = OffersManager.getInstance().getOffer(offerId);
        Properties offerProperties = SegmentHelper.getOfferPropertiesForOffer(offer);
        Show show = null;
        if (offer != null) {
            show = ShowsManager.getInstance().getShow(offer.getShowId(), false);
        }
        List<Offer> allOffers = OffersManager.getInstance().getOffers();
        int position = -1;
        // Finds the first offer in the current list with a matching id; position stays -1 when
        // none matches and is then sent as null, otherwise as its 0-based index.
        for (int i = 0; i < allOffers.size(); i++) {
            if (allOffers.get(i).getId() == offerId) {
                position = i;
                break;
            }
        }

        // A null response counts as SUCCESS; only a non-null failed response gives ERROR. The
        // error message is taken from any non-null response, successful or not.
        String status = response != null && !response.isResponseSuccess() ? "ERROR" : "SUCCESS";
        offerProperties.putValue("status", status);
        offerProperties.putValue("error_message", response != null ? response.getErrorMessage() : null);

        // Show keys are merged after the offer keys, so where both builders use the same key the
        // show's value replaces the offer's.
        offerProperties.putAll(SegmentHelper.getShowPropertiesForShow(show));
        offerProperties.putValue("offer_position", position != -1 ? position : null);
        SegmentHelper.trackEvent(mContext, "special_offers_hold_offer", offerProperties);
    }

    public void trackSelectDay(AnalyticsFields.Source source, Show show, Price price, DateNoTime date, boolean hasPromos, AnalyticsFields.DaySelectionScreenSource screenSource) {
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        // Stores the source for the following trackSelectShowtime call before reporting it here,
        // so the two events share one source.
        mSourceForSelectedShowtime = source;
        eventProperties.putValue("source", mSourceForSelectedShowtime.getValue());
        // Both source enums are dereferenced via getValue, so neither may be null.
        eventProperties.putValue("screen_source", screenSource.getValue());
        eventProperties.putValue("starting_price", price != null ? price.getValue() : null);
        eventProperties.putValue("has_promotion", hasPromos);

        if (date != null) {
            // Today is taken in the show's time zone, so days_out is counted by the show's local
            // calendar; show must be non-null whenever a date is given.
            Calendar now = Calendar.getInstance(show.getTimeZone());
            int daysOut = new DateNoTime(now).getDiffInDays(date);
            String dayOfWeek = SegmentHelper.getDayOfWeek(date);
            eventProperties.putValue("days_out", daysOut);
            eventProperties.putValue("day_of_week", dayOfWeek);
        } else {
            eventProperties.putValue("days_out", null);
            eventProperties.putValue("day_of_week", null);
        }

        SegmentHelper.trackEvent(mContext, "checkout_select_day", eventProperties);
    }

    public void trackSelectShowtime(Show show, Showtime showtime, AnalyticsFields.DaySelectionScreenSource screenSource) {
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        // Reuses the source stored by the last trackSelectDay call, or PRESALE if none happened.
        eventProperties.putValue("source", mSourceForSelectedShowtime.getValue());
        eventProperties.putValue("screen_source", screenSource.getValue());

        boolean hasPromo = false;

        if (showtime != null) {
            if (showtime.getDate() != null) {
                // Unlike trackSelectDay, today here comes from the device's default time zone, not
                // the show's.
                Calendar now = Calendar.getInstance();
                DateNoTime date = new DateNoTime(showtime.getDate());
                int daysOut = new DateNoTime(now).getDiffInDays(date);
                String dayOfWeek = SegmentHelper.getDayOfWeek(date);
                eventProperties.putValue("days_out", daysOut);
                eventProperties.putValue("day_of_week", dayOfWeek);
            }

            // When ticket info exists but has no lowest price, starting_price is left out; when
            // ticket info is missing it is sent as null.
            if (showtime.getRegularTicketsInfo() != null) {
                hasPromo = showtime.getRegularTicketsInfo().hasPromotion();
                if (showtime.getRegularTicketsInfo().getLowestPrice() != null) {
                    eventProperties.putValue("starting_price", showtime.getRegularTicketsInfo().getLowestPrice().getValue());
                }
            } else {
                eventProperties.putValue("starting_price", null);
            }

            DayPart dayPart = (showtime.getDayPart() != null) ? showtime.getDayPart() : null;
            // The day part is reported under the key mat_or_eve.
            eventProperties.putValue("mat_or_eve", dayPart);
        } else {
            // A null showtime sends all four showtime-derived keys as null, and has_promotion
            // stays false.
            eventProperties.putValue("days_out", null);
            eventProperties.putValue("day_of_week", null);
            eventProperties.putValue("starting_price", null);
            eventProperties.putValue("mat_or_eve", null);
        }

        // has_promotion is always present, false unless the showtime's regular ticket info reports
        // a promotion.
        eventProperties.putValue("has_promotion", hasPromo);
        SegmentHelper.trackEvent(mContext, "checkout_select_showtime", eventProperties);
    }

    public void trackReleaseHold(Hold hold) {
        Properties eventProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        // Reads the source set through setReleaseHoldSource and clears it at once, so a later
        // release without a new source reports null.
        eventProperties.putValue("source", mReleaseHoldSource);
        mReleaseHoldSource = null;
        SegmentHelper.trackEvent(mContext, "release_hold", eventProperties);
    }

    public void trackConfirmOrder(Hold hold, PaymentMethodType creditCardType, boolean hasSavedCreditCard, boolean hasVoucherCode) {
        Properties eventProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        // The payment type is mapped before storing; the saved-card flag is sent as
        // is_quick_checkout.
        eventProperties.putValue("payment_method", AnalyticsFields.PaymentMethod.fromType(creditCardType));
        eventProperties.putValue("is_quick_checkout", hasSavedCreditCard);
        // The voucher flag is sent under the key has_validation_error.
        eventProperties.putValue("has_validation_error", hasVoucherCode);
        SegmentHelper.trackEvent(mContext, "checkout_confirm_order", eventProperties);
    }

    public void trackFailedPurchase(Hold hold, String message, AnalyticsFields.CheckoutError errorType, boolean isQuickCheckout) {
        Properties eventProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        eventProperties.putValue("error_message", message);
        // The error enum is stored as an object, not through getValue.
        eventProperties.putValue("error_type", errorType);
        eventProperties.putValue("is_quick_checkout", isQuickCheckout);
        SegmentHelper.trackEvent(mContext, "checkout_failed_purchase", eventProperties);
    }

    public void trackPurchase(Hold hold, Order order, Show show, PaymentMethodType creditCardType, boolean firstPurchase, boolean hasSavedCreditCard, AnalyticsFields.ThreeDSStatus threeDSStatus) {
        Properties eventProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        // With a null order, transaction_id is sent as null, and the three money keys below are
        // left out.
        eventProperties.putValue("transaction_id", (order != null) ? order.getId() : null);
        eventProperties.putValue("is_first_customer_purchase", firstPurchase);

        if (order != null && order.getPreDiscountSubtotal() != null) {
            eventProperties.putValue("prediscount_subtotal", order.getPreDiscountSubtotal().getValue());
        }
        if (order != null && order.getEstimatedRevenueForMarketing() != null) {
            eventProperties.putValue("estimated_revenue", order.getEstimatedRevenueForMarketing().getValue());
        }
        if (order != null && order.getTotalFees() != null) {
            eventProperties.putValue("total_fees", order.getTotalFees().getValue());
        }

        eventProperties.putValue("payment_method", AnalyticsFields.PaymentMethod.fromType(creditCardType));
        eventProperties.putValue("is_quick_checkout", hasSavedCreditCard);
        // Calls getValue on the 3-D Secure status, so it must not be null.
        eventProperties.putValue("3ds_status", threeDSStatus.getValue());

        SegmentHelper.trackEvent(mContext, "checkout_purchase", eventProperties);
        // The same properties go out twice: once as checkout_purchase and once as either
        // checkout_first_purchase or checkout_other_purchase.
        SegmentHelper.trackEvent(mContext, (firstPurchase) ? "checkout_first_purchase" : "checkout_other_purchase", eventProperties);

        // FACEBOOK
        if (order != null) {
            // Runs only when an order exists, and then dereferences show and hold, so both must be
            // non-null in that case.
            FacebookUtils.logSale(mContext, show.getId(), hold.getNumSeats(), order.getRevenuePerTicket(), order.getId());
        }

        // SALESFORCE
        if (order != null && hold.getHoldType() == HoldType.REGULAR) {
            SalesforceConversionUtils.trackPurchaseConversion(show.getId(), show.getShortName(), order.getNumSeats(), order.getPreDiscountSubtotal(), order.getEstimatedRevenueForMarketing());
        }
    }

    public void trackApplyVoucher(Hold hold) {
        Properties eventProperties = SegmentHelper.getHoldPropertiesForHold(hold, true);
        // discount_value is null when there is no hold or the hold has no voucher discount.
        eventProperties.putValue("discount_value", (hold != null && hold.getVoucherDiscount() != null) ? hold.getVoucherDiscount().getValue() : null);
        SegmentHelper.trackEvent(mContext, "checkout_apply_voucher", eventProperties);
    }

    public void trackOpenLink(String referringUri, JSONObject referringParams) {
        Properties eventProperties = new Properties();
        // The url key is added only when a referring URI exists; a null URI leaves it out rather
        // than sending null.
        if (referringUri != null) {
            eventProperties.putValue("url", referringUri);
        }
        if (referringParams != null) {
            // Referring parameters are turned into properties by SegmentHelper and merged into the
            // same map.
            eventProperties.putAll(SegmentHelper.getPropertiesForBranchReferringParams(referringParams));
        }
        SegmentHelper.trackEvent(mContext, "open_link", eventProperties);
    }

    public void trackLogIn(OauthType accountType, String errorMessage, boolean isFormValidationError) {
        Properties eventProperties = new Properties();
        // Outcome depends only on whether errorMessage is null: SUCCESS with no message, ERROR
        // otherwise.
        String status = (errorMessage != null) ? "ERROR" : "SUCCESS";
        eventProperties.putValue("status", status);
        eventProperties.putValue("error_message", (errorMessage != null) ? errorMessage : null);

        String errorType = null;
        if (errorMessage != null) {
            // The flag is consulted only on failure: true gives FORM_VALIDATION, false gives
            // SERVER_ERROR.
            errorType = (isFormValidationError) ? "FORM_VALIDATION" : "SERVER_ERROR";
        }
        eventProperties.putValue("error_type", errorType);

        // The account type is read only on success, so a null accountType may be passed for a
        // failed attempt.
        String accountTypeString = (errorMessage == null) ? accountType.getAnalyticsName() : null;
        eventProperties.putValue("account_type", accountTypeString);

        SegmentHelper.trackEvent(mContext, "log_in", eventProperties);
    }

    public void trackRegister(OauthType accountType, String errorMessage, boolean isFormValidationError, AnalyticsFields.Source source) {
        Properties eventProperties = new Properties();
        // Status, error type and account type follow the same rules as trackLogIn.
        String status = (errorMessage != null) ? "ERROR" : "SUCCESS";
        eventProperties.putValue("status", status);
        eventProperties.putValue("error_message", (errorMessage != null) ? errorMessage : null);

        String errorType = null;
        if (errorMessage != null) {
            errorType = (isFormValidationError) ? "FORM_VALIDATION" : "SERVER_ERROR";
        }
        eventProperties.putValue("error_type", errorType);

        String accountTypeString = (errorMessage == null) ? accountType.getAnalyticsName() : null;
        eventProperties.putValue("account_type", accountTypeString);

        // The source is reported under the key accept_terms_source.
        eventProperties.putValue("accept_terms_source", source);

        // Reads the current location twice and dereferences it, so a current location must be set
        // when registering.
        int locationId = LocationsManager.getInstance().getCurrentLocation().getId();
        eventProperties.putValue("location_id", locationId);
        String locationSeoName = LocationsManager.getInstance().getCurrentLocation().getSeoName();
        eventProperties.putValue("location_seo_name", locationSeoName);

        SegmentHelper.trackEvent(mContext, "register", eventProperties);
    }

    public void trackUpdateBookmark(boolean adding, int trackingId, AnalyticsFields.Source source, Bookmark.Type type) {
        Properties analyticsProperties;

        // SHOW bookmarks carry the looked-up show's properties; other types get the properties
        // built for a null show plus the raw id as show_group_id.
        if (type == Bookmark.Type.SHOW) {
            Show show = ShowsManager.getInstance().getShow(trackingId, false);
            analyticsProperties = SegmentHelper.getShowPropertiesForShow(show);
            // If we're not adding, that means we're removing the bookmark, in which case we need to report whether or not it's closed
            if (!adding) {
                // closed is true or false from the show, or null if the show was not found; it is
                // added only on removal.
                Boolean removedClosed = (show != null) ? show.isShowClosed() : null;
                analyticsProperties.putValue("closed", removedClosed);
            }
        } else {
            analyticsProperties = SegmentHelper.getShowPropertiesForShow(null);
            analyticsProperties.putValue("show_group_id", trackingId);
        }

        analyticsProperties.putValue("source", source);
        // The bookmark type is mapped to its analytics enum before storing.
        analyticsProperties.putValue("type", AnalyticsFields.BookmarkType.fromType(type));

        // One method covers both directions; the adding flag picks the event name.
        String event = (adding) ? "add_to_list" : "remove_from_list";
        SegmentHelper.trackEvent(mContext, event, analyticsProperties);
    }

    public void trackRearrangeMyList() {
        SegmentHelper.trackEvent(mContext, "my_list_rearrange");
    }

    public void trackViewMenu() {
        SegmentHelper.trackEvent(mContext, "view_menu");
    }

    public void trackCloseMenu() {
        SegmentHelper.trackEvent(mContext, "close_menu");
    }

    public void trackMenuTapItem(AnalyticsFields.MenuItem item) {
        Properties props = new Properties();
        // Logged-in state is read at the time of the tap from UserManager.
        props.putValue("logged_in", UserManager.getInstance().isLoggedIn());
        props.putValue("item", item);
        SegmentHelper.trackEvent(mContext, "menu_tap_item", props);
    }

    public void trackViewPushEnable(AnalyticsFields.Trigger trigger) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("trigger", trigger);
        SegmentHelper.trackEvent(mContext, "view_push_enable", eventProperties);
    }

    public void trackAllowPush(AnalyticsFields.Source source) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("source", source);
        SegmentHelper.trackEvent(mContext, "push_allow", eventProperties);
    }

    public void trackDenyPush(AnalyticsFields.Source source) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("source", source);
        SegmentHelper.trackEvent(mContext, "push_deny", eventProperties);
    }

    public void trackCancelLocation() {
        SegmentHelper.trackEvent(mContext, "location_cancel");
    }

    public void trackAllowLocation() {
        SegmentHelper.trackEvent(mContext, "location_allow");
    }

    public void trackDenyLocation() {
        SegmentHelper.trackEvent(mContext, "location_deny");
    }

    public void trackSwitchLocation(Location location) {
        Properties eventProperties = SegmentHelper.getLocationPropertiesForLocation(location);
        SegmentHelper.trackEvent(mContext, "location_switch_city", eventProperties);
    }

    public void trackToggleAlert(boolean alertOn, Alert alert, AnalyticsFields.Source source) {
        /** Create event properties including show properties and added properties */
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(ShowsManager.getInstance().getShow(alert.getShowId(), false));
        String alertType = alert.getType().getDisplayName();
        // REGULAR alerts are reported as SHOW; every other type uses its display name.
        eventProperties.putValue("type", alert.getType() == AlertType.REGULAR ? "SHOW" : alertType);
        eventProperties.putValue("source", source);

        /** Send the event to Segment */
        String event = (alertOn) ? "set_alert" : "unset_alert";
        SegmentHelper.trackEvent(mContext, event, eventProperties);
    }

    public void trackClearFilters(AnalyticsFields.Source source){
        Properties eventProperties = new Properties();
        eventProperties.putValue("source", source);
        SegmentHelper.trackEvent(mContext, "filters_clear_filters", eventProperties);
    }

    public void screenViewFilters() {
        SegmentHelper.screenEvent(mContext, "filters");
    }

    public void trackSetDayFilter(DateNoTime day) {
        Properties eventProperties = new Properties();
        // The day's calendar is formatted as an ISO 8601 string, so day must be non-null.
        eventProperties.putValue("date", ISO8601Utils.format(day.getCalendar().getTime()));
        SegmentHelper.trackEvent(mContext, "filters_set_day", eventProperties);
    }

    public void trackSetMatEveFilter(DayPart dayPart) {
        Properties eventProperties = new Properties();
        // Uses the enum constant name, so renaming a DayPart constant changes the reported value.
        eventProperties.putValue("day_part", dayPart.name());
        SegmentHelper.trackEvent(mContext, "filters_set_mat_eve", eventProperties);
    }

    public void trackSetFilterTag(AnalyticsFields.FilterGroup group, String tag) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("group", group);
        eventProperties.putValue("tag", tag);
        SegmentHelper.trackEvent(mContext, "filters_set_tag", eventProperties);
    }

    public void trackSetPriceSliderFilter(int maxPrice) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("max_price", maxPrice);
        SegmentHelper.trackEvent(mContext, "filters_set_price_slider", eventProperties);
    }

    public void trackApplyFilters(AnalyticsFields.Method method, FilterParams filterParams) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("method", method);
        // Reports only counts of selected days, genres and areas, not the ids themselves.
        eventProperties.putValue("num_days", filterParams.getSelectedDatesCopy().size());
        eventProperties.putValue("num_types", filterParams.getSelectedGenreIds().size());
        eventProperties.putValue("num_locations", filterParams.getSelectedAreaIds().size());
        // max_price is null unless a maximum price was selected.
        eventProperties.putValue("max_price", filterParams.isMaxPriceSelected() ? filterParams.getMaxPrice() : null);
        SegmentHelper.trackEvent(mContext, "filters_apply_filters", eventProperties);
    }

    public void trackSelectCarouselItem(String title, int position, String href) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("title", title);
        eventProperties.putValue("position", position);
        eventProperties.putValue("href", href);
        SegmentHelper.trackEvent(mContext, "select_carousel_item", eventProperties);
    }

    public void trackChangeMarketingEmailConsent(boolean agreeToContinueFlag, AnalyticsFields.Source source, PrivacyLaw privacyLaw) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("source", source);
        eventProperties.putValue("privacy_law", privacyLaw);
        String eventName = agreeToContinueFlag ? "marketing_email_consent_agree" : "marketing_email_consent_decline";
        SegmentHelper.trackEvent(mContext, eventName, eventProperties);
    }

    public void trackWatchShowTrailer(int showId, AnalyticsFields.Source source) {
        /** Create event properties including show properties and added properties */
        Properties eventProperties;
        Show show = ShowsManager.getInstance().getShow(showId, false);
        if (show != null) {
            eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        } else {
            eventProperties = new Properties();
        }

        if (source != null) {
            eventProperties.putValue("source", source.getValue());
        }
        SegmentHelper.trackEvent(mContext, "watch_trailer", eventProperties);
    }

    public void trackAddSeat(SelectedSeat seat, SeatSelectionError error) {
        Properties eventProperties = SegmentHelper.getSeatProperties(seat);
        if (error != null) {
            eventProperties.putValue("error_message", error.getMessage(mContext));
            AnalyticsFields.SeatSelectionErrorType errorType = AnalyticsFields.SeatSelectionErrorType.fromError(error);
            if (errorType != null) {
                eventProperties.putValue("error_type", errorType.getValue());
            }
        }
        SegmentHelper.trackEvent(mContext, "add_seat", eventProperties);
    }

    public void trackRemoveSeat(SelectedSeat seat, AnalyticsFields.SeatRemovalSource source, SeatSelectionError error) {
        Properties eventProperties = SegmentHelper.getSeatProperties(seat);
        if (source != null) {
            eventProperties.putValue("removed_from", source.getValue());
        }
        if (error != null) {
            // If we removed the seat because of an error, we put that as well
            eventProperties.putValue("error_message", error.getMessage(mContext));
            AnalyticsFields.SeatSelectionErrorType errorType = AnalyticsFields.SeatSelectionErrorType.fromError(error);
            if (errorType != null) {
                eventProperties.putValue("error_type", errorType.getValue());
            }
        }
        SegmentHelper.trackEvent(mContext, "remove_seat", eventProperties);
    }

    public void trackChangePaymentMethod(PaymentMethodType creditCardType) {
        Properties eventProperties = new Properties();
        eventProperties.put("payment_method", AnalyticsFields.PaymentMethod.fromType(creditCardType));
        SegmentHelper.trackEvent(mContext, "change_payment_method", eventProperties);
    }

    public void trackCloseThirdPartyPaymentModal(AnalyticsFields.PaymentMethod paymentMethod, boolean isQuickCheckout) {
        Properties eventProperties = new Properties();
        eventProperties.put("payment_method", paymentMethod);
        eventProperties.putValue("is_quick_checkout", isQuickCheckout);
        SegmentHelper.trackEvent(mContext, "close_third_party_payment_modal", eventProperties);
    }

    public void trackCancelSelectPaymentMethod() {
        SegmentHelper.trackEvent(mContext, "cancel_select_payment_method");
    }

    public void trackRateAppAccept() {
        SegmentHelper.trackEvent(mContext, "rate_app_accept");
    }

    public void trackRateAppDecline() {
        SegmentHelper.trackEvent(mContext, "rate_app_decline");
    }

    public void trackAddTicketToWallet() {
        Properties eventProperties = new Properties();
        eventProperties.putValue("type", "GOOGLE_PASSES");
        SegmentHelper.trackEvent(mContext, "add_wallet_pass", eventProperties);
    }

    public void trackTapStaticSeatingChart(boolean errorMessageDisplayed, int numberOfTimesTapped, String venueMapUrl) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("error_messaged_displayed", errorMessageDisplayed);
        eventProperties.putValue("num_times_tapped", numberOfTimesTapped);
        eventProperties.putValue("section", venueMapUrl);
        SegmentHelper.trackEvent(mContext, "tap_static_seating_chart", eventProperties);
    }

    public void trackViewInventoryItems(List<InventoryItem> availableInventoryItems, Show show) {
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        // The list must be non-null; its size and the SegmentHelper string form of its items are
        // both sent.
        eventProperties.putValue("num_inventory_items", availableInventoryItems.size());
        eventProperties.put("available_inventory_items", SegmentHelper.getInventoryItemsStrings(availableInventoryItems));
        SegmentHelper.trackEvent(mContext, "view_inventory_items", eventProperties);
    }

    /** A hold attempt from ticket selection: hold null and response set when it failed. */
    public void trackHoldTickets(Hold hold, InventoryItem inventoryItem, int position, List<InventoryItem> inventoryItems, ServerResponse response,
                                 int showId, HoldType holdType, boolean showQuickCheckout) {
        // The show comes from showId, independent of the hold; hold keys built with false as the
        // second argument are merged in only when a hold exists.
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(ShowsManager.getInstance().getShow(showId, false));
        if (hold != null) eventProperties.putAll(SegmentHelper.getHoldPropertiesForHold(hold, false));
        eventProperties.putValue("hold_type", holdType);
        eventProperties.putValue("section", inventoryItem != null ? inventoryItem.getSectionName() : null);
        eventProperties.putValue("inventory_item_position", position);
        eventProperties.put("available_inventory_items", SegmentHelper.getInventoryItemsStrings(inventoryItems));
        // Status depends only on whether a response was passed, not on the hold: any non-null
        // response is reported as ERROR.
        eventProperties.putValue("status", response != null ? "ERROR" : "SUCCESS");
        eventProperties.putValue("error_message", response != null ? response.getErrorMessage() : null);
        eventProperties.putValue("show_quick_checkout", showQuickCheckout);
        SegmentHelper.trackEvent(mContext, "hold_tickets", eventProperties);
    }

    public void trackViewAvailableSections(List<InventoryItem> availableInventoryItems) {
        Properties eventProperties = new Properties();
        eventProperties.put("available_sections", SegmentHelper.getAvailableSections(availableInventoryItems));
        SegmentHelper.trackEvent(mContext, "view_available_sections", eventProperties);
    }

    public void trackChangePriceSlider(ArrayList<ColoredPrice> pricesArray, float minSelectedPrice, float maxSelectedPrice) {
        Properties eventProperties = new Properties();
        // -1 marks no selection on either end and is sent as null; any other value is sent as
        // given.
        eventProperties.putValue("selected_min", minSelectedPrice != -1 ? minSelectedPrice : null);
        eventProperties.putValue("selected_max", maxSelectedPrice != -1 ? maxSelectedPrice : null);

        // Add available prices
        HashSet<String> uniquePrices = SegmentHelper.getAvailablePrices(pricesArray);
        eventProperties.putValue("num_available_prices", uniquePrices.size());
        eventProperties.putValue("available_prices", uniquePrices);
        SegmentHelper.trackEvent(mContext, "change_price_slider", eventProperties);
    }

    public void trackViewWizardingWorldValidationDialog(boolean valid) {
        // One boolean picks between two separate event names instead of a property.
        String event = valid ? "view_wizarding_world_successful_validation_dialog" : "view_wizarding_world_failed_validation_dialog";
        SegmentHelper.trackEvent(mContext, event);
    }

    public void trackFeatureItemSelect(AnalyticsFields.ContentModulePageSource source, String pageId, String pageName, String itemId, String itemName, String moduleId, String moduleName, int featureItemPosition) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("contentful_page_id", pageId);
        eventProperties.putValue("contentful_page_name", pageName);
        eventProperties.putValue("contentful_module_id", moduleId);
        eventProperties.putValue("contentful_module_name", moduleName);
        eventProperties.putValue("item_id", itemId);
        eventProperties.putValue("item_name", itemName);
        /** Positions are reported 1-indexed */
        eventProperties.putValue("module_position", (featureItemPosition == -1) ? null : (featureItemPosition + 1));
        // page_source is sent as getValue here, while the poster and quick-link events store the
        // enum itself.
        eventProperties.putValue("page_source", source.getValue());
        SegmentHelper.trackEvent(mContext, "featured_item_select", eventProperties);
    }

    public void trackSideScrollListSelect(AnalyticsFields.ContentModulePageSource source, String pageId, String pageName, String moduleId, String moduleName, ProductList list, int listPositionInCrawler) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("contentful_page_id", pageId);
        eventProperties.putValue("contentful_page_name", pageName);
        eventProperties.putValue("contentful_module_id", moduleId);
        eventProperties.putValue("contentful_module_name", moduleName);
        eventProperties.putValue("contentful_show_list_id", list.getId());
        eventProperties.putValue("contentful_show_list_name", list.getTitle());
        // Only the list at crawler position 0 is reported as featured.
        eventProperties.putValue("is_featured", listPositionInCrawler == 0);
        /** Positions are reported 1-indexed */
        eventProperties.putValue("module_position", (listPositionInCrawler == -1) ? null : (listPositionInCrawler + 1));
        eventProperties.putValue("page_source", source.getValue());
        SegmentHelper.trackEvent(mContext, "side_scroll_list_select", eventProperties);
    }

    public void trackSideScrollPosterSelect(AnalyticsFields.ContentModulePageSource source, String pageId, String pageName, String moduleId, String moduleName, ProductList list, ShowSummary showSummary, int listPositionInCrawler, int showPositionInList) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("contentful_page_id", pageId);
        eventProperties.putValue("contentful_page_name", pageName);
        eventProperties.putValue("contentful_module_id", moduleId);
        eventProperties.putValue("contentful_module_name", moduleName);
        eventProperties.putValue("contentful_show_list_id", list.getId());
        eventProperties.putValue("contentful_show_list_name", list.getTitle());
        eventProperties.putValue("show_name", showSummary.getDisplayName());
        eventProperties.putValue("show_id", showSummary.getId());
        eventProperties.putValue("is_featured", listPositionInCrawler == 0);
        // Same 1-indexing and -1 rule as the module position: index 2 is reported as 3.
        eventProperties.putValue("show_position_in_list", (showPositionInList == -1) ? null : (showPositionInList + 1));
        /** Positions are reported 1-indexed */
        eventProperties.putValue("module_position", (listPositionInCrawler == -1) ? null : (listPositionInCrawler + 1));
        // The source enum is stored as an object, unlike the getValue string used by
        // trackFeatureItemSelect and trackSideScrollListSelect.
        eventProperties.putValue("page_source", source);
        SegmentHelper.trackEvent(mContext, "side_scroll_poster_select", eventProperties);
    }

    public void trackSelectQuickLink(AnalyticsFields.ContentModulePageSource source, String pageId, String pageName, String moduleId, String moduleName, String quickLinkTitle, String quickLinkId, int quickLinkPosition) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("contentful_page_id", pageId);
        eventProperties.putValue("contentful_page_name", pageName);
        eventProperties.putValue("contentful_module_id", moduleId);
        eventProperties.putValue("contentful_module_name", moduleName);
        eventProperties.putValue("quicklink_name", quickLinkTitle);
        eventProperties.putValue("quicklink_id", quickLinkId);
        /** Positions are reported 1-indexed */
        eventProperties.putValue("module_position", (quickLinkPosition == -1) ? null : (quickLinkPosition + 1));
        eventProperties.putValue("page_source", source);
        SegmentHelper.trackEvent(mContext, "quicklink_select", eventProperties);
    }

    public void trackRemoteConfigLoadFail(String errorMessage, boolean timeout) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("error_message", errorMessage);
        eventProperties.putValue("time_out", timeout);
        SegmentHelper.trackEvent(mContext, "remote_config_load_fail", eventProperties);
    }

    public void trackRemoteConfigLoadSuccess(Long loadTimeMillis, boolean timeout) {
        Properties eventProperties = new Properties();
        // loadTimeMillis is boxed and may be sent as null.
        eventProperties.putValue("load_time", loadTimeMillis);
        eventProperties.putValue("time_out", timeout);
        SegmentHelper.trackEvent(mContext, "remote_config_load_success", eventProperties);
    }

    public void trackContentClicked(String title, AnalyticsFields.ContentType type, AnalyticsFields.ContentAction action, Integer position) {
        Properties props = new Properties();
        props.putValue("content_title", title);
        // Calls getValue on both type and action, so neither may be null; position may be null.
        props.putValue("content_type", type.getValue());
        props.putValue("content_action", action.getValue());
        props.putValue("content_position", position);
        // Event names from here on are title-case phrases, unlike the snake_case names used
        // earlier.
        SegmentHelper.trackEvent(mContext, "Content Clicked", props);
    }

    public void trackTabViewed(String tabName) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("tab_name", tabName);
        SegmentHelper.trackEvent(mContext, "Tab Viewed", eventProperties);
    }

    public void trackShareProduct(int eventId, AnalyticsFields.ShareSource source) {
        Properties eventProperties = new Properties();
        // The event id is reported under product_id.
        eventProperties.putValue("product_id", eventId);
        eventProperties.putValue("source", source.getValue());
        SegmentHelper.trackEvent(mContext, "Product Share Started", eventProperties);
    }

    public void trackLotteryEntryFlowViewed(Show show) {
        Properties eventProperties = SegmentHelper.getLotteryPropertiesForShow(show);
        SegmentHelper.trackEvent(mContext, "Lottery Entry Viewed", eventProperties);
    }

    public void trackLotteryEntryFlowStepViewed(Show show, LotteryStep step) {
        Properties eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        // The step's name is added to show properties, so show and step must be supplied.
        eventProperties.putValue("step", step.getName());
        SegmentHelper.trackEvent(mContext, "Lottery Entry Step Viewed", eventProperties);
    }

    public void trackButtonClicked(Screen screen, Button button) {
        Properties eventProperties = new Properties();
        // The screen name is sent as button_location and the button name as button_text.
        eventProperties.putValue("button_location", screen.getName());
        eventProperties.putValue("button_text", button.getName());
        SegmentHelper.trackEvent(mContext, "Button Clicked", eventProperties);
    }

    public void trackScreenClose(Screen screen, AnalyticsFields.CloseMethod closeMethod, Show show) {
        Properties eventProperties = new Properties();
        // With a show, the fresh map is replaced by the show's properties; without one, only the
        // screen and close-method keys are sent.
        if (show != null) {
            eventProperties = SegmentHelper.getShowPropertiesForShow(show);
        }
        eventProperties.putValue("screen", screen.getName());
        eventProperties.putValue("close_method", closeMethod.getValue());
        SegmentHelper.trackEvent(mContext, "Screen Closed", eventProperties);
    }

    public void trackOnboardingStepViewed(OnboardingStep step) {
        Properties eventProperties = new Properties();
        eventProperties.putValue("step", step.getName());
        SegmentHelper.trackEvent(mContext, "Onboarding Step Viewed", eventProperties);
    }

    public void trackOnboardingViewed() {
        SegmentHelper.trackEvent(mContext, "Onboarding Viewed");
    }

    public void trackWelcomeBackViewed() {
        SegmentHelper.trackEvent(mContext, "Welcome Back Viewed");
    }

    public void trackCheckoutStartedAndCartViewed(Hold hold, Production production, Customer customer, Location location) {
        // Production, its show and the hold must all be non-null, since each is dereferenced
        // before sending.
        Show show = production.getShow();
        Account account = show.getAccount();
        Provider provider = hold.getProvider();
        DeliveryMethod deliveryMethod = hold.getDeliveryMethod();
        ContentfulProduct contentfulProduct = production.getProduct();
        // Both events use the SegmentHelper overload that takes the domain objects directly, with
        // null where other calls pass properties; Cart Viewed is sent before Checkout Started.
        SegmentHelper.trackEvent(mContext, "Cart Viewed", null, account, hold, location, deliveryMethod, customer, show, provider, contentfulProduct);
        SegmentHelper.trackEvent(mContext, "Checkout Started", null, account, hold, location, deliveryMethod, customer, show, provider, contentfulProduct);
    }

    public void trackValidationError(Screen screen, String message) {
        Properties eventProperties = new Properties();
        // The screen name and the message are the only two keys sent.
        eventProperties.putValue("screen", screen.getName());
        eventProperties.putValue("message", message);
        SegmentHelper.trackEvent(mContext, "Validation Error Encountered", eventProperties);
    }
}
