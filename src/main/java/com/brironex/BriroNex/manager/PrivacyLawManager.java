/*
 * Loads the device's country through a geolocation call and maps it to PrivacyLaw.GDPR when it is
 * in the fixed GDPR_COUNTRIES list, and to NONE otherwise, caching the result in mPrivacyLaw.
 * Results reach two audiences: weak-referenced PrivacyLawListeners through notifyAll, and one-shot
 * sign-up callbacks queued by fetchPrivacyLawForSignup, which are answered and cleared after each
 * load. At most one geolocation call runs at a time, so every queued callback shares its answer.
 */
package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.locations.CloudfrontLocationInfo;
import com.brironex.data.PrivacyLaw;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.content.ApiGetGeolocation;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.content.ApiGeolocationParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

/**
 * Works out which privacy law applies to a sign-up from the country the network places the device
 * in: GDPR in the EEA, the UK and Switzerland, none elsewhere.
 */
public class PrivacyLawManager extends ObservableBase<PrivacyLawManager.PrivacyLawListener> {
    /**
     * Codes are upper case; the response's code is upper-cased before lookup, so "de" matches
     * "DE".
     */
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");
    private static PrivacyLawManager sInstance;

    private PrivacyLaw mPrivacyLaw;
    private ApiGetGeolocation mApiGetGeolocation;
    /**
     * Sign-up callbacks waiting for the running load; emptied after each success or failure.
     */
    private final List<Function1<? super PrivacyLaw, Unit>> mSignupCallbacks = new ArrayList<>();

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new PrivacyLawManager();
        }
    }

    public static PrivacyLawManager getInstance() {
        return sInstance;
    }

    /**
     * Null until a load succeeds.
     */
    public PrivacyLaw getPrivacyLaw() {
        return mPrivacyLaw;
    }

    public boolean callIsInProgress() {
        return mApiGetGeolocation != null && mApiGetGeolocation.isInProgress();
    }

    /**
     * A call made while a load runs is dropped; that load's notification serves it.
     */
    public void refreshPrivacyLaw() {
        if (callIsInProgress()) return;
        mApiGetGeolocation = new ApiGetGeolocation(mGeolocationCallback);
        mApiGetGeolocation.send();
    }

    /**
     * Answers at once with a known law, otherwise after a load; a failed load answers null.
     */
    public void fetchPrivacyLawForSignup(Function1<? super PrivacyLaw, Unit> callback) {
        // A failure is never cached, so after a failed first load the next call queues again and
        // sends a new request.
        if (mPrivacyLaw != null) {
            callback.invoke(mPrivacyLaw);
            return;
        }
        mSignupCallbacks.add(callback);
        refreshPrivacyLaw();
    }

    private void answerSignupCallbacks(PrivacyLaw privacyLaw) {
        // Copies and clears before invoking, so a callback that calls fetchPrivacyLawForSignup
        // again cannot change the list being iterated.
        List<Function1<? super PrivacyLaw, Unit>> callbacks = new ArrayList<>(mSignupCallbacks);
        mSignupCallbacks.clear();
        for (Function1<? super PrivacyLaw, Unit> callback : callbacks) {
            callback.invoke(privacyLaw);
        }
    }

    private final ApiCallback<ApiGeolocationParser> mGeolocationCallback = new ApiCallback<ApiGeolocationParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiGeolocationParser parser) {
            CloudfrontLocationInfo info = parser.getCloudfrontLocationInfo();
            String countryCode = info == null ? null : info.getCountryCode();
            // A missing location or country counts as outside the list and gives NONE; for example
            // "gb" becomes "GB" and gives GDPR, while "US" gives NONE.
            mPrivacyLaw = countryCode != null && GDPR_COUNTRIES.contains(countryCode.toUpperCase()) ? PrivacyLaw.GDPR : PrivacyLaw.NONE;
            Timber.d("Privacy law for %s: %s", countryCode, mPrivacyLaw);
            // Listeners hear of the result before the sign-up callbacks are answered.
            PrivacyLawManager.this.notifyAll(listener -> listener.onPrivacyLawLoaded(mPrivacyLaw));
            answerSignupCallbacks(mPrivacyLaw);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse errorResponse) {
            // Any earlier cached law is left as it was; sign-up callbacks get null and listeners
            // get the error response.
            PrivacyLawManager.this.notifyAll(listener -> listener.onPrivacyLawLoadFail(errorResponse));
            answerSignupCallbacks(null);
        }
    };

    public interface PrivacyLawListener {
        void onPrivacyLawLoaded(PrivacyLaw privacyLaw);

        void onPrivacyLawLoadFail(ServerResponse errorResponse);
    }
}
