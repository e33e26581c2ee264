/*
 * Keeps the current customer and its OAuth tokens as a process-wide singleton. The constructor
 * restores them from PreferencesManager, and later changes are written back by the save methods.
 * Server refreshes and profile edits go out as ApiGetCustomer and ApiPatchCustomer calls, whose
 * callbacks pass the returned Customer to setCustomer and then notify the registered
 * UserListeners. Each identity change is also pushed to Iterable, Crashlytics, Datadog and
 * Segment. Iterable switches between the account email and an anonymous placeholder email only on
 * login and logout transitions. PreferencesManager must be usable before initialize runs, and
 * initialize must run before getInstance returns anything but null.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.datadog.android.log.Logger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableHelper;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;
import com.talsano.surveys.Talsano;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.helpers.BottomSheetFrequencyHelper;
import com.brironex.BriroNex.helpers.TalsanoSingleton;
import com.brironex.data.Customer;
import com.brironex.data.CustomerExternalLoyaltyProgram;
import com.brironex.data.CustomerTraitsKt;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.Price;
import com.brironex.data.PrivacyLaw;
import com.brironex.data.RewardsBalance;
import com.brironex.data.TraitsClass;
import com.brironex.data.membership.RewardsTier;
import com.brironex.data.oauth.AccessToken;
import com.brironex.data.oauth.Nonce;
import com.brironex.data.payment.CreditCard;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JSONExtensionsKt;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetCustomer;
import com.brironex.server.api.call.ApiPatchCustomer;
import com.brironex.server.api.call.ApiRevokeRefreshToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Must be initialized {@link UserManager#initialize(Context, Logger)} before using getInstance()
 */
public class UserManager extends ObservableBase<UserManager.UserListener> implements TraitsClass {
    /**
     * Set once by initialize and returned by getInstance; until initialize has run, getInstance
     * returns null.
     */
    public static UserManager sInstance;

    public interface UserListener {

        void onUserLogin(boolean success);

        void onUserUpdateSuccess(Customer customer, boolean loggedOut);

        void onUserUpdateFail(ServerResponse serverResponse);

        void onPaymentMethodUpdate(CreditCard creditCard);
    }

    /**
     * The current customer, or null when none is loaded. isLoggedIn, the customer save methods and
     * the Iterable, Crashlytics and Datadog updates all read it, and setCustomer replaces it and
     * persists the result.
     */
    public Customer mCustomer;
    /**
     * Kept so updateCustomer can skip a new fetch while one is in progress, and so logout can
     * cancel it.
     */
    public ApiGetCustomer mApiGetCustomer;

    public Nonce mNonce;
    public String mCustomerToken;
    public String mRefreshToken;
    /**
     * Customer-scoped token that saveAccessToken persists; a token of another non-anonymous scope
     * can also be held here without being saved.
     */
    public AccessToken mAccessToken;
    /**
     * Anonymous-scoped token held only in memory; getAccessToken falls back to it when
     * mAccessToken is null.
     */
    public AccessToken mAnonymousAccessToken;

    public Context mContext;
    public Logger mLogger;
    /**
     * Only one patch is tracked at a time; every change method cancels an in-progress patch before
     * starting its own.
     */
    public ApiPatchCustomer mApiPatchCustomer;
    public GoogleSignInClient mGoogleSignInClient;

    public Boolean mDidSeePerks = false;
    public String mAuthorizationCode = "";

    /**
     * Wall-clock milliseconds of the last fetch started by updateCustomer; starting at 0 lets the
     * first unforced call through.
     */
    public long lastAttemptedCustomerUpdateTime = 0;

    /**
     * Order matters: readFromPreferences loads mCustomer and mAccessToken before
     * initializeOnIterable calls isLoggedIn, which needs both. logout later relies on the Google
     * client built last here.
     */
    public UserManager(Context context, Logger logger) {
        mContext = context;
        mLogger = logger;

        readFromPreferences();
        updateCustomerOnAnalytics();
        initializeOnIterable();
        initializeGoogleSignInClient(context);
    }

    /**
     * Only the first call builds the instance; later calls keep the original context and logger
     * and ignore the new ones.
     */
    public static void initialize(Context context, Logger logger) {
        if (sInstance == null) {
            sInstance = new UserManager(context, logger);
        }
    }

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * Both tokens are read with the same boolean flag that setCustomerToken and setRefreshToken
     * write them with. The customer and access token are restored after them.
     */
    public final void readFromPreferences() {
        PreferencesManager pm = PreferencesManager.getInstance();

        mCustomerToken = pm.getString(true, "customer_token", null);
        mRefreshToken = pm.getString(true, "refresh_token", null);
        loadCustomer();
        loadAccessToken();
    }

    /**
     * A logged-in user is identified to Iterable by the account email; otherwise by the
     * placeholder email built from the Segment anonymous id.
     */
    public final void initializeOnIterable() {
        if (isLoggedIn()) {
            setEmailOnIterable(mCustomer.getEmail());
        } else {
            setEmailOnIterable(getAnonymousEmail());
        }
    }

    /**
     * Reads the anonymous id from the traits of the Segment analytics context for this app
     * context.
     */
    public String getAnonymousId() {
        Analytics analytics = Analytics.with(mContext);
        return analytics.getAnalyticsContext().traits().anonymousId();
    }

    public String getAnonymousEmail() {
        return getAnonymousId() + "@placeholder.email";
    }

    /**
     * Requests an ID token for the configured server client id, plus the email scope.
     */
    public final void initializeGoogleSignInClient(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.google_server_client_id))
            .requestEmail()
            .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Used on login to change the email of the current Iterable profile to the account email. A
     * null or empty email sends nothing.
     */
    public void updateEmailOnIterable(String email) {
        if (email != null && !email.isEmpty()) {
            IterableHelper.FailureHandler onFail = (String reason, JSONObject data) -> {
                // The new email already belongs to an Iterable user, so switch to it instead
                if (reason.toLowerCase().contains("new email already exists")) {
                    IterableApi.getInstance().setEmail(email);
                }
            };
            IterableApi.getInstance().updateEmail(email, null, onFail);
        }
    }

    /**
     * Switches Iterable to the given email directly; a null or empty value is ignored, so the
     * current identity stays unchanged.
     */
    public void setEmailOnIterable(String email) {
        if (email != null && !email.isEmpty()) {
            IterableApi.getInstance().setEmail(email);
        }
    }

    /**
     * Rebuilds the customer from stored fields. Required strings default to empty and optional
     * ones to null, the home location defaults to 1 and SMS opt-in to false.
     */
    public final void loadCustomer() {
        PreferencesManager pm = PreferencesManager.getInstance();
        String customerId = pm.getString(false, "customer_id", "");
        String firstName = pm.getString(false, "first_name", "");
        String lastName = pm.getString(false, "last_name", "");
        String email = pm.getString(false, "email", "");
        String countryCode = pm.getString(false, "country_code", null);
        String phone = pm.getString(false, "phone", null);
        String facebookId = pm.getString(true, "facebook_id", null);
        String googleId = pm.getString(true, "google_id", null);
        boolean canReceiveSms = pm.getBoolean("can_receive_sms", false);
        int homeLocationId = pm.getInt("home_location_id", 1);
        PrivacyLaw privacyLaw = PrivacyLaw.fromString(pm.getString(false, "privacy_law", null));
        MarketingConsentStatus marketingConsentStatus = MarketingConsentStatus.fromString(pm.getString(false, "marketing_email_consent", null));
        CreditCard creditCard = getCreditCardFromPreferences(pm);
        RewardsBalance rewardsBalance = getRewardsBalanceFromPreferences(pm);
        RewardsTier rewardsTier = getCurrentRewardsTierFromPreferences(pm);
        String dateCreatedTimestamp = pm.getString(false, "date_created_timestamp", null);
        String profileImageUrl = pm.getString(false, "profile_image_url", null);
        List<CustomerExternalLoyaltyProgram> externalPartnerLoyaltyPrograms = getExternalLoyaltyProgramsFromPreferences(pm);

        // If the Customer constructor throws IllegalArgumentException for these values, no
        // customer is kept, so isLoggedIn returns false even when an access token was restored.
        try {
            mCustomer = new Customer(customerId, firstName, lastName, email, countryCode,
                    phone, facebookId, googleId, homeLocationId,
                    privacyLaw, marketingConsentStatus, canReceiveSms, creditCard, rewardsBalance, rewardsTier, null, dateCreatedTimestamp, profileImageUrl, externalPartnerLoyaltyPrograms);

            // Runs only when a customer was built; during construction the constructor then calls
            // updateCustomerOnAnalytics a second time.
            updateCustomerOnAnalytics();
        } catch (IllegalArgumentException e) {
            mCustomer = null;
        }
    }

    @Nullable
    public final CreditCard getCreditCardFromPreferences(PreferencesManager pm) {
        // A card is rebuilt only with a positive id and both last-four and brand present; the -1
        // default means no stored card, so an id of 0 or a missing brand yields null.
        int cardId = pm.getInt("credit_card_id", -1);
        String lastFour = pm.getString(true, "credit_card_last4", null);
        String brand = pm.getString(true, "credit_card_brand", null);
        boolean expired = pm.getBoolean("credit_card_expired", false);

        if (cardId > 0 && lastFour != null && brand != null) {
            return new CreditCard(lastFour, brand, expired, cardId);
        } else {
            return null;
        }
    }

    @NotNull
    public final List<CustomerExternalLoyaltyProgram> getExternalLoyaltyProgramsFromPreferences(PreferencesManager pm) {
        // Parses the JSON array written by saveCustomerExternalLoyaltyPrograms. A missing key
        // gives an empty list, and malformed JSON is logged and also gives an empty list.
        String externalLoyaltyProgramsJson = pm.getString(false, "external_loyalty_programs",null);
        if (externalLoyaltyProgramsJson == null) {
            return new ArrayList<>();
        }

        try {
            return JSONExtensionsKt.toTypeList(
                new JSONArray(externalLoyaltyProgramsJson), CustomerExternalLoyaltyProgram::new
            );
        } catch (JSONException e) {
            Timber.e(e, "Error loading externalLoyaltyProgramsJson from json");
            return new ArrayList<>();
        }

    }

    /**
     * Always returns a RewardsBalance, even when every stored field is missing; its balances and
     * dates are then null.
     */
    public final RewardsBalance getRewardsBalanceFromPreferences(PreferencesManager pm) {
        String currency = pm.getString(false, "rewards_currency", null);
        String availableBalanceString = pm.getString(false, "rewards_available_display", null);
        String pendingBalanceString = pm.getString(false, "rewards_pending_display", null);
        String expirationDateString = pm.getString(false, "rewards_expiration_date", null);

        // Each balance needs both its display string and the single stored currency. The stored
        // display string is passed as both string arguments of Price, with 0 as the last.
        Price availableBalance = availableBalanceString != null && currency != null ? new Price(currency, availableBalanceString, availableBalanceString, 0) : null;
        Price pendingBalance = pendingBalanceString != null && currency != null ? new Price(currency, pendingBalanceString, pendingBalanceString, 0) : null;

        Calendar expirationDate = null;
        // A date that fails to parse is logged as a warning; the raw string is still passed on
        // while the Calendar stays null.
        if (expirationDateString != null) {
            try {
                expirationDate = CalendarUtils.convertNoTimeTimeStampToCalendar(expirationDateString, TimeZone.getDefault());
            } catch (ParseException e) {
                Timber.w(e);
            }
        }

        return new RewardsBalance(availableBalance, pendingBalance, expirationDateString, expirationDate);
    }

    @Nullable
    public final RewardsTier getCurrentRewardsTierFromPreferences(PreferencesManager pm) {
        // A tier is restored only with a positive id, a name, a color and a positive minimum, so a
        // stored minimum of 0 gives null. The maximum comes back as -1 when none was stored,
        // because saveCustomerRewardsTier writes it only when it is non-null.
        int id = pm.getInt("rewards_tier_id", -1);
        String name = pm.getString(false, "rewards_tier_name", null);
        String color = pm.getString(false, "rewards_tier_color", null);
        int minTicketsPurchased = pm.getInt("rewards_tier_minTicketsPurchased", -1);
        Integer maxTicketsPurchased = pm.getInt("rewards_tier_maxTicketsPurchased", -1);
        // The gradient colors were saved as a HashSet, so their order and any duplicates are not
        // kept across a reload.
        List<String> gradientColors = new ArrayList<>(pm.getStringSet("rewards_tier_gradientColors", new HashSet<>()));

        if (id > 0 && name != null && color != null && minTicketsPurchased > 0) {
            return new RewardsTier(id, name, color, gradientColors, minTicketsPurchased, maxTicketsPurchased);
        } else {
            return null;
        }
    }

    /**
     * Mirrors loadCustomer: each key is written or removed with the same flag it is read with. The
     * four sub-saves at the end run in both branches, and each handles a null customer itself.
     */
    public final void saveCustomer() {
        PreferencesManager pm = PreferencesManager.getInstance();
        // A null customer also clears per-user browsing state and Talsano traits.
        // Talsano.reset() is only called once Talsano has been initialized.
        if (mCustomer == null) {
            pm.remove(false, "customer_id");
            pm.remove(false, "first_name");
            pm.remove(false, "last_name");
            pm.remove(false, "email");
            pm.remove(false, "country_code");
            pm.remove(false, "phone");
            pm.remove(true, "facebook_id");
            pm.remove(true, "google_id");

            pm.remove(false, "home_location_id");
            pm.remove(false, "privacy_law");
            pm.remove(false, "marketing_email_consent");

            pm.remove(false, "recently_viewed");
            pm.remove(false, "LastCollectionViewedDate");
            pm.remove(false, TalsanoSingleton.INSTANCE.getTalsanoTraitsKey());

            // Resetting before Talsano is initialized is skipped; the stored Talsano traits key is
            // removed either way.
            if(TalsanoSingleton.INSTANCE.isInitialized()) {
                Talsano.reset();
            }

            pm.remove(false, "profile_image_url");
            pm.remove(false, "date_created_timestamp");
        } else {
            pm.putString(false, "customer_id", mCustomer.getId());
            pm.putString(false, "first_name", mCustomer.getFirstName());
            pm.putString(false, "last_name", mCustomer.getLastName());
            pm.putString(false, "email", mCustomer.getEmail());
            pm.putString(false, "country_code", mCustomer.getCountryCode());
            pm.putString(false, "phone", mCustomer.getPhone());
            pm.putString(true, "facebook_id", mCustomer.getFacebookId());
            pm.putString(true, "google_id", mCustomer.getGoogleId());

            pm.putInt("home_location_id", mCustomer.getHomeLocationId());
            // getPrivacyLaw() must be non-null here, because name() is called on it directly.
            pm.putString(false, "privacy_law", mCustomer.getPrivacyLaw().name());
            // A null consent writes nothing, so a consent value stored earlier stays in place.
            if (mCustomer.getMarketingEmailConsent() != null) {
                pm.putString(false, "marketing_email_consent", mCustomer.getMarketingEmailConsent().name());
            }

            // Recently viewed shows are stored only when traits exist; getRecentlyViewedShowIds
            // reads this set back.
            if (mCustomer.getCustomerTraits() != null) {
                pm.putStringSet(
                        "recently_viewed",
                        CustomerTraitsKt.getAsStringSet(mCustomer.getCustomerTraits().getRecentlyViewed()));
            }
            pm.putString(false, "profile_image_url", mCustomer.getProfileImageUrl());
            pm.putString(false, "date_created_timestamp", mCustomer.getDateCreatedTimestamp());
        }

        saveCustomerRewards();
        saveCustomerRewardsTier();
        saveCustomerPaymentMethod();
        saveCustomerExternalLoyaltyPrograms();
    }

    public final void saveCustomerExternalLoyaltyPrograms() {
        PreferencesManager pm = PreferencesManager.getInstance();
        // A null customer or an empty list removes the key. Otherwise each program becomes an
        // object with id, type name and linking URL, the shape
        // getExternalLoyaltyProgramsFromPreferences parses.
        List<CustomerExternalLoyaltyProgram> externalPartnerLoyaltyProgramList = mCustomer == null ? null : mCustomer.getExternalLoyaltyPrograms();

        if (externalPartnerLoyaltyProgramList == null || externalPartnerLoyaltyProgramList.isEmpty()) {
            pm.remove(false, "external_loyalty_programs");
        } else {
            JSONArray externalLoyaltyProgramsJsonArray = new JSONArray();
            for (CustomerExternalLoyaltyProgram externalLoyaltyProgram : externalPartnerLoyaltyProgramList) {
                try {
                    JSONObject externalLoyaltyProgramJsonObject = new JSONObject();
                    externalLoyaltyProgramJsonObject.put("id", externalLoyaltyProgram.getId());
                    externalLoyaltyProgramJsonObject.put("type", externalLoyaltyProgram.getType().name());
                    externalLoyaltyProgramJsonObject.put("linkingUrl", externalLoyaltyProgram.getLinkingUrl());

                    externalLoyaltyProgramsJsonArray.put(externalLoyaltyProgramJsonObject);
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
            pm.putString(false, "external_loyalty_programs", externalLoyaltyProgramsJsonArray.toString());
        }
    }

    public final void saveCustomerPaymentMethod() {
        PreferencesManager pm = PreferencesManager.getInstance();
        // Card keys use the same flags that getCreditCardFromPreferences reads them with.
        CreditCard creditCard = mCustomer != null ?  mCustomer.getCreditCard() : null;
        if (creditCard == null) {
            pm.remove(false, "credit_card_id");
            pm.remove(true, "credit_card_last4");
            pm.remove(true, "credit_card_brand");
            pm.remove(false, "credit_card_expired");
        } else {
            pm.putInt("credit_card_id", creditCard.getId());
            pm.putString(true, "credit_card_last4", creditCard.getLastFourDigits());
            pm.putString(true, "credit_card_brand", creditCard.getCardBrand());
            pm.putBoolean("credit_card_expired", creditCard.isCardExpired());
        }
        // Sends a Segment identify on every call, including each call made by saveCustomer and
        // calls made when mCustomer is null.
        new SegmentAnalytics.Identify.Customer(mCustomer, false).track();
    }

    public final void saveCustomerRewardsTier() {
        PreferencesManager pm = PreferencesManager.getInstance();

        // Tier keys are cleared only when there is no customer. A customer without a current tier
        // leaves the stored tier untouched.
        if (mCustomer == null) {
            pm.remove(false, "rewards_tier_id");
            pm.remove(false, "rewards_tier_name");
            pm.remove(false, "rewards_tier_color");
            pm.remove(false, "rewards_tier_minTicketsPurchased");
            pm.remove(false, "rewards_tier_maxTicketsPurchased");
            pm.remove(false, "rewards_tier_gradientColors");
        } else {
            RewardsTier rewardsTier = mCustomer.getCurrentRewardsTier();
            if (rewardsTier != null) {
                pm.putInt("rewards_tier_id", rewardsTier.getId());
                pm.putString(false, "rewards_tier_name", rewardsTier.getName());
                pm.putString(false, "rewards_tier_color", rewardsTier.getColorString());
                pm.putInt("rewards_tier_minTicketsPurchased", rewardsTier.getMinTicketsPurchased());
                // A null maximum writes nothing, so a maximum stored earlier stays in place.
                if(rewardsTier.getMaxTicketsPurchased() != null) {
                    pm.putInt("rewards_tier_maxTicketsPurchased", rewardsTier.getMaxTicketsPurchased());
                }
                pm.putStringSet("rewards_tier_gradientColors", new HashSet<>(rewardsTier.getGradientColorStringsList()));
            }
        }
    }

    public final void saveCustomerRewards() {
        PreferencesManager pm = PreferencesManager.getInstance();
        RewardsBalance rewardsBalance = mCustomer != null ? mCustomer.getRewardsBalance() : null;

        if (rewardsBalance == null) {
            pm.remove(false, "rewards_available_display");
            pm.remove(false, "rewards_pending_display");
            pm.remove(false, "rewards_currency");
            pm.remove(false, "rewards_expiration_date");
        } else {
            // Only one currency key exists. When both balances are present, the pending balance's
            // currency is written last and is read back for both.
            if (rewardsBalance.getAvailableBalance() != null) {
                pm.putString(false, "rewards_available_display", rewardsBalance.getAvailableBalance().getDisplayString());
                pm.putString(false, "rewards_currency", rewardsBalance.getAvailableBalance().getCurrency());
            }
            if (rewardsBalance.getPendingBalance() != null) {
                pm.putString(false, "rewards_pending_display", rewardsBalance.getPendingBalance().getDisplayString());
                pm.putString(false, "rewards_currency", rewardsBalance.getPendingBalance().getCurrency());
            }
            if (rewardsBalance.getExpirationDateTimestamp() != null) {
                pm.putString(false, "rewards_expiration_date", rewardsBalance.getExpirationDateTimestamp());
            }
        }
    }

    /**
     * A missing expiration defaults to 0. When no token value is stored, nothing is assigned and
     * mAccessToken keeps its current value.
     */
    public final void loadAccessToken() {
    PreferencesManager pm = PreferencesManager.getInstance();
    String value = pm.getString(true, "customer_access_token_value", null);
    long validUntil = pm.getLong("customer_access_token_expiration", 0);
    if (value != null) {
        mAccessToken = AccessToken.createCustomerAccessToken(value, validUntil);
    }
}

    /**
     * Persists only mAccessToken; setAccessToken calls this for customer-scoped or null tokens.
     */
    public final void saveAccessToken() {
        PreferencesManager pm = PreferencesManager.getInstance();
        if (mAccessToken == null) {
            pm.remove(true, "customer_access_token_value");
            pm.remove(false, "customer_access_token_expiration");
        } else {
            pm.putString(true, "customer_access_token_value", mAccessToken.getValue());
            pm.putLong("customer_access_token_expiration", mAccessToken.getValidUntil());
        }
    }

    /**
     * Receives the ApiGetCustomer results started by updateCustomer.
     */
    public ApiCallback<ApiCustomerParser> mGetCustomerCallback = new ApiCallback<ApiCustomerParser>() {
        @Override
        public void onSuccess(ServerCallBase serverCall, ApiCustomerParser response) {
            Customer customer = response.getCustomer();
            // isLoggingOut must be checked before setCustomer replaces mCustomer, since afterwards
            // the comparison would use the new value. A null customer in the response counts as a
            // logout.
            boolean isLoggingOut = getInstance().isLoggingOut(customer);
            UserManager.this.setCustomer(customer);
            new SegmentAnalytics.Identify.Customer(customer, isLoggingOut).track();

            UserManager.this.notifyUserUpdateSuccess(customer, isLoggingOut);
        }

        @Override
        public void onFail(ServerCallBase serverCall, ServerResponse serverResponse) {
            // A failure only notifies listeners; the stored customer is left as it was.
            UserManager.this.notifyUserUpdateFail(serverResponse);
        }
    };

    /**
     * Receives every ApiPatchCustomer response sent by the change methods.
     */
    public ApiCallback<ApiCustomerParser> mUpdateCustomerCallback = new ApiCallback<ApiCustomerParser>() {
        @Override
        public void onSuccess(ServerCallBase serverCall, ApiCustomerParser response) {
            Customer customer = response.getCustomer();

            // When the response is for the same customer id, the traits held locally are copied
            // onto it, so setCustomer keeps saving the same recently viewed set.
            if (mCustomer != null && mCustomer.getId().equals(customer.getId())) {
                customer.setCustomerTraits(mCustomer.getCustomerTraits());
            }
            UserManager.this.setCustomer(customer);

            UserManager.this.notifyUserUpdateSuccess(customer, false);
            new SegmentAnalytics.Identify.Customer(customer, false).track();
        }

        @Override
        public void onFail(ServerCallBase serverCall, ServerResponse serverResponse) {
            UserManager.this.notifyUserUpdateFail(serverResponse);
        }
    };

    public boolean isLoadingCustomer() {
        return mApiGetCustomer != null && mApiGetCustomer.isInProgress();
    }

    /**
     * Needs both a customer and a customer-scoped token. An anonymous token never counts, because
     * setAccessToken keeps it in mAnonymousAccessToken.
     */
    public boolean isLoggedIn() {
        return mCustomer != null && mAccessToken != null && mAccessToken.getScope() == AccessToken.Scope.CUSTOMER;
    }

    /**
     * Cancels any in-flight fetch first so its callback cannot set a customer after logout. The
     * refresh token is revoked before setRefreshToken(null) clears it, because the revoke call
     * needs the value.
     */
    public void logout() {
        if (mApiGetCustomer != null) {
            mApiGetCustomer.cancel();
        }
        if (mRefreshToken != null) {
            new ApiRevokeRefreshToken(null, mRefreshToken).send();
        }
        mGoogleSignInClient.signOut();
        LoginManager.getInstance().logOut();

        setCustomerToken(null);
        // A null token clears mAccessToken and removes its stored keys through saveAccessToken;
        // the anonymous token is kept.
        setAccessToken(null);
        setRefreshToken(null);

        // When a customer was loaded, setCustomer sees a logout: it switches Iterable to the
        // anonymous email, clears stored customer data and calls onUserLogin(false), all before
        // the update notification below.
        setCustomer(null);
        notifyUserUpdateSuccess(null, true);
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    /**
     * Fetches only when logged in and no fetch is running, and at most once per 60 000 ms unless
     * forced. With the last attempt at 100 000 ms, a call at 130 000 ms gives 30 000 < 60 000 and
     * is skipped, while a call at 160 000 ms sends. The time is recorded when the request starts,
     * whatever its outcome.
     */
    public void updateCustomer(Boolean forced) {
        if (isLoggedIn() && (mApiGetCustomer == null || !mApiGetCustomer.isInProgress())) {
            long currentCustomerUpdateTime = System.currentTimeMillis();
            if (forced || (currentCustomerUpdateTime - lastAttemptedCustomerUpdateTime) >= 60 * 1000) {
                mApiGetCustomer = new ApiGetCustomer(mGetCustomerCallback);
                mApiGetCustomer.send();
                lastAttemptedCustomerUpdateTime = currentCustomerUpdateTime;
            }
        }
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    /**
     * Reads the set saved by saveCustomer and drops entries that do not parse as integers, so
     * {"12", "x"} gives {12}.
     */
    public Set<Integer> getRecentlyViewedShowIds() {
        Set<String> recentlyViewed = PreferencesManager.getInstance().getStringSet("recently_viewed", Collections.emptySet());
        if (recentlyViewed == null) return Collections.emptySet();

        Set<Integer> showIds = new HashSet<>(recentlyViewed.size());
        for (String showId : recentlyViewed) {
            try {
                showIds.add(Integer.parseInt(showId));
            } catch (NumberFormatException e) {
                // skip ids that are not numeric
            }
        }
        return showIds;
    }

    /**
     * updateCustomerOnIterableIfNeeded runs before mCustomer is replaced because it compares the
     * incoming customer with the current one. Every call, including plain refreshes, fires
     * onUserLogin with true when the new customer is non-null.
     */
    public void setCustomer(Customer customer) {
        updateCustomerOnIterableIfNeeded(customer);
        mCustomer = customer;
        saveCustomer();
        updateCustomerOnAnalytics();
        notifyUserLogin();
    }

    /**
     * True only for a change from no customer to a customer. A switch between two customers is
     * neither a login nor a logout here.
     */
    public final boolean isLoggingIn(Customer customer) {
        return mCustomer == null && customer != null;
    }

    public final boolean isLoggingOut(Customer customer) {
        return mCustomer != null && customer == null;
    }

    public final void updateCustomerOnAnalytics() {
        updateCustomerOnCrashlytics();
        updateCustomerOnDatadog();
    }

    /**
     * Tags Datadog logs with the customer id under this attribute key, and removes the attribute
     * when there is no customer.
     */
    public final void updateCustomerOnDatadog() {
        final String CUSTOMER_PUB_ID = "mdc.customer_pub_id";
        if (mCustomer != null ) {
            mLogger.addAttribute(CUSTOMER_PUB_ID, mCustomer.getId());
        } else {
            mLogger.removeAttribute(CUSTOMER_PUB_ID);
        }
    }

    /**
     * Only login and logout transitions touch Iterable; an update to a customer that is already
     * loaded leaves the Iterable email as it is.
     */
    public final void updateCustomerOnIterableIfNeeded(Customer customer) {
        if (isLoggingIn(customer)) {
            updateEmailOnIterable(customer.getEmail());
        } else if (isLoggingOut(customer)) {
            setEmailOnIterable(getAnonymousEmail());
        }
    }

    /**
     * With no customer it returns early, so the Crashlytics user id set earlier is not cleared.
     */
    public final void updateCustomerOnCrashlytics(){
        if(mCustomer == null) return;
        FirebaseCrashlytics.getInstance().setUserId(mCustomer.getId());
    }

    /**
     * Unlike the other change methods, this does nothing when not logged in. A patch still in
     * progress is cancelled before the new one replaces it.
     */
    public void changeHomeLocation(Integer homeLocationId) {
        if (!isLoggedIn()) return;

        boolean currentlyExecutingAPICall = mApiPatchCustomer != null && mApiPatchCustomer.isInProgress();
        if (currentlyExecutingAPICall) {
            mApiPatchCustomer.cancel();
        }

        mApiPatchCustomer = new ApiPatchCustomer(
                mUpdateCustomerCallback,
                null,
                null,
                null,
                null,
                homeLocationId);
        mApiPatchCustomer.send();
    }

    /**
     * Sends the given profile fields and passwords in one patch; as with every patch, the result
     * goes through mUpdateCustomerCallback.
     */
    public void changeDetails(String firstName, String lastName, String email, String phone, String password, String newPassword) {
        if (mApiPatchCustomer != null && mApiPatchCustomer.isInProgress()) {
            mApiPatchCustomer.cancel();
        }

        mApiPatchCustomer = new ApiPatchCustomer(mUpdateCustomerCallback, firstName, lastName, email, phone, null, password, newPassword, null);
        mApiPatchCustomer.send();
    }

    /**
     * Same cancel-then-send pattern, carrying only the marketing email consent.
     */
    public void changeMarketingEmailConsent(MarketingConsentStatus consent) {
        boolean currentlyExecutingAPICall = mApiPatchCustomer != null && mApiPatchCustomer.isInProgress();
        if (currentlyExecutingAPICall) {
            mApiPatchCustomer.cancel();
        }

        mApiPatchCustomer = new ApiPatchCustomer(mUpdateCustomerCallback, consent);
        mApiPatchCustomer.send();
    }

    /**
     * Same cancel-then-send pattern, carrying only the SMS opt-in flag.
     */
    public void changeCustomerSmsOptIn(boolean smsOptIn) {
        if (mApiPatchCustomer != null && mApiPatchCustomer.isInProgress()) {
            mApiPatchCustomer.cancel();
        }

        mApiPatchCustomer = new ApiPatchCustomer(mUpdateCustomerCallback, smsOptIn);
        mApiPatchCustomer.send();
    }

    /**
     * Ignores the card when no customer is loaded or the id differs from the loaded customer's.
     * Otherwise it persists the card and notifies listeners without a server call.
     */
    public void setCreditCard(CreditCard creditCard, String customerId) {
        if (mCustomer == null || !mCustomer.getId().equals(customerId)) return;
        mCustomer.setPaymentMethod(creditCard);
        saveCustomerPaymentMethod();
        notifyPaymentMethodUpdate(creditCard);
    }

    /**
     * Removes the card only when the id matches the stored card, so removing card 7 while card 9
     * is stored does nothing.
     */
    public void removePaymentMethod(int cardId) {
        if (mCustomer == null || mCustomer.getCreditCard() == null || mCustomer.getCreditCard().getId() != cardId) {
            return;
        }

        mCustomer.setPaymentMethod(null);
        saveCustomerPaymentMethod();
        notifyPaymentMethodUpdate(null);
    }

    /** Records an email the customer typed twice, so checkout stops asking for it. */
    public void addVerifiedEmail(String email) {
        if (mCustomer != null) mCustomer.addVerifiedEmail(email);
    }

    public void setNonce(Nonce nonce) {
        mNonce = nonce;
    }

    /**
     * A one-shot read: the nonce is cleared as it is returned, so a second call gives null until
     * setNonce runs again.
     */
    public Nonce getNonce() {
        Nonce nonce = mNonce;
        mNonce = null;
        return nonce;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.mAuthorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return this.mAuthorizationCode;
    }

    /**
     * Prefers the customer token and falls back to the anonymous one; returns null when neither is
     * set.
     */
    public AccessToken getAccessToken() {
        return mAccessToken != null ? mAccessToken : mAnonymousAccessToken;
    }

    /**
     * Anonymous tokens go only to mAnonymousAccessToken and are never saved. Any other token, or
     * null, replaces mAccessToken, but only a customer-scoped token or null reaches
     * saveAccessToken, and null removes the stored token.
     */
    public void setAccessToken(AccessToken accessToken) {
        boolean isAnonymousAccessToken = accessToken != null && accessToken.getScope() == AccessToken.Scope.ANONYMOUS;
        if (isAnonymousAccessToken) {
            mAnonymousAccessToken = accessToken;
            return;
        }
        mAccessToken = accessToken;

        boolean isNotCustomerAccessToken = accessToken != null && accessToken.getScope() != AccessToken.Scope.CUSTOMER;
        if (isNotCustomerAccessToken) {
            return;
        }
        saveAccessToken();
    }

    /**
     * A null token is written the same way, which is how logout clears it; readFromPreferences
     * reads this key back.
     */
    public void setCustomerToken(String customerToken) {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.putString(true, "customer_token", customerToken);
        mCustomerToken = customerToken;
    }

    public String getCustomerToken() {
        return mCustomerToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Written with the same flag that readFromPreferences uses; logout passes null here after
     * revoking the old value.
     */
    public void setRefreshToken(String refreshToken) {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.putString(true, "refresh_token", refreshToken);
        this.mRefreshToken = refreshToken;
    }

    /**
     * Returns the current tier id when a tier exists and its id is 0 or more; otherwise returns
     * the fixed fallback 9.
     */
    public Integer getRewardsTierId() {
        Customer customer = getCustomer();
        if (customer != null && customer.getCurrentRewardsTier() != null) {
            int tierId = customer.getCurrentRewardsTier().getId();
            if (tierId > -1) {
                return tierId;
            }
        }
        return 9;
    }

    /**
     * Walking from the last index down means a listener that removes its own entry during the
     * callback does not cause an unvisited listener to be skipped. Entries whose referent is gone
     * yield null and are passed over.
     */
    public final void notifyUserLogin() {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            UserListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onUserLogin(mCustomer != null);
            }
        }
    }

    /**
     * Same reverse walk as notifyUserLogin; the customer and logout flag are passed through
     * unchanged, and the customer is null on logout.
     */
    public final void notifyUserUpdateSuccess(Customer customer, boolean loggedOut) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            UserListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onUserUpdateSuccess(customer, loggedOut);
            }
        }
    }

    /**
     * Same reverse walk, handing each live listener the failed server response.
     */
    public final void notifyUserUpdateFail(ServerResponse serverResponse) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            UserListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onUserUpdateFail(serverResponse);
            }
        }
    }

    /**
     * Same reverse walk; a null card means the payment method was removed.
     */
    public final void notifyPaymentMethodUpdate(CreditCard creditCard) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            UserListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onPaymentMethodUpdate(creditCard);
            }
        }
    }

    /**
     * Logged-in traits carry the auth types, the account email and the stored theatre frequency.
     * Logged-out traits carry only the anonymous placeholder email.
     */
    @Override
    public Traits getAnalyticsTraits() {
        Traits traits = new Traits();

        if(mCustomer != null) {
            traits.putValue("auth_types", mCustomer.getAuthType());
            traits.putValue("email", mCustomer.getEmail());
            traits.putValue("theatre_attendance_frequency", BottomSheetFrequencyHelper.INSTANCE.getTheatreFrequency());
            return traits;
        }

        traits.putValue("email", getAnonymousEmail());
        return traits;
    }
}
