/*
 * Singleton that works out whether Google Pay can be offered and remembers the last answer in
 * mAvailability for getAvailability. The check runs in stages: a config flag, then Braintree's
 * readiness check, then, once the Braintree configuration arrives, a Wallet readiness check that
 * requires an existing card. Each stage that ends the check stores the result and passes it to the
 * optional listener. Until a result arrives, getAvailability returns null.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.GooglePaymentConfiguration;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.brironex.BriroNex.constants.ConfigVariables;

public class GooglePayManager {
    private static GooglePayManager sInstance;
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new GooglePayManager();
        }
    }

    private GooglePayAvailability mAvailability;

    /**
     * A disabled flag or a false Braintree answer gives UNAVAILABLE; otherwise the result is
     * AVAILABLE_AND_SET_UP or AVAILABLE_AND_NOT_SET_UP, reported asynchronously.
     */
    public void loadGooglePayAvailability(BraintreeFragment fragment, Context context, GooglePayAvailabilityListener listener) {
        if (!ConfigVariables.EnableGooglePay.isEnabled(context)) {
            setAvailabilityAndNotifyListener(listener, GooglePayAvailability.UNAVAILABLE);
            return;
        }

        GooglePayment.isReadyToPay(fragment, new BraintreeResponseListener<Boolean>() {
            @Override
            public void onResponse(Boolean isReadyToPay) {
                if (!isReadyToPay) {
                    setAvailabilityAndNotifyListener(listener, GooglePayAvailability.UNAVAILABLE);
                    return;
                }

                // The Wallet check waits for the fetched Braintree configuration, because that
                // configuration decides the Wallet environment.
                fragment.addListener(new ConfigurationListener() {
                    @Override
                    public void onConfigurationFetched(Configuration configuration) {
                        checkIfPaymentMethodExists(context, configuration.getGooglePayment(), listener);
                    }
                });
            }
        });
    }

    private void checkIfPaymentMethodExists(Context context, GooglePaymentConfiguration config, GooglePayAvailabilityListener listener) {
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(getEnvironment(config))
                .build();

        PaymentsClient client = Wallet.getPaymentsClient(context, options);
        IsReadyToPayRequest.Builder builder = IsReadyToPayRequest.newBuilder();
        // With an existing payment method required, true means the user already has a usable card
        // or tokenized card, which is what separates SET_UP from NOT_SET_UP.
        builder.setExistingPaymentMethodRequired(true);
        builder.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD);
        builder.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD);

        Task<Boolean> isReadyToPayTask = client.isReadyToPay(builder.build());
        isReadyToPayTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.getException() != null) {
                    return;
                }
                try {
                    Boolean result = task.getResult(ApiException.class);
                    if (result != null && result) {
                        setAvailabilityAndNotifyListener(listener, GooglePayAvailability.AVAILABLE_AND_SET_UP);
                    } else {
                        setAvailabilityAndNotifyListener(listener, GooglePayAvailability.AVAILABLE_AND_NOT_SET_UP);
                    }
                } catch (ApiException ex) {
                    setAvailabilityAndNotifyListener(listener, GooglePayAvailability.AVAILABLE_AND_NOT_SET_UP);
                }
            }
        });
        // A failed task also reaches the completion listener, which skips it so that this
        // listener reports AVAILABLE_AND_NOT_SET_UP once.
        isReadyToPayTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setAvailabilityAndNotifyListener(listener, GooglePayAvailability.AVAILABLE_AND_NOT_SET_UP);
            }
        });
    }

    public static GooglePayManager getInstance() {
        return sInstance;
    }

    public GooglePayAvailability getAvailability() {
        return mAvailability;
    }

    /**
     * The value is stored before the listener runs, so getAvailability already returns it inside
     * onResult; a null listener only updates the stored value.
     */
    private void setAvailabilityAndNotifyListener(GooglePayAvailabilityListener listener, GooglePayAvailability availability) {
        mAvailability = availability;
        if (listener != null) {
            listener.onResult(mAvailability);
        }
    }

    public enum GooglePayAvailability {
        AVAILABLE_AND_SET_UP,
        AVAILABLE_AND_NOT_SET_UP,
        UNAVAILABLE
    }

    public interface GooglePayAvailabilityListener {
        void onResult(GooglePayAvailability availability);
    }

    /**
     * Only the exact string "production" selects the production Wallet environment, and every
     * other value, including null, uses the test environment.
     */
    private int getEnvironment(GooglePaymentConfiguration config) {
        boolean isProduction = "production".equals(config.getEnvironment());
        return isProduction ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST;
    }
}
