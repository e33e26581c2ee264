/*
 * Singleton that decides which payment method to offer by combining a saved preference, the
 * customer's credit card from UserManager, and the Google Pay availability from GooglePayManager.
 * The preference is read again on every call, so it is never cached here. Changes are saved to
 * shared preferences and then sent to listeners. UserManager, GooglePayManager and
 * PreferencesManager must be initialized before this class is used.
 */
package com.brironex.BriroNex.manager;

import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.Customer;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.payment.CreditCard;

import java.util.ArrayList;

public class PaymentMethodsManager extends ObservableBase<PaymentMethodsManager.PaymentMethodsListener> {
    private static PaymentMethodsManager sInstance;
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new PaymentMethodsManager();
        }
    }

    private PaymentMethodsManager() {
        UserManager.getInstance().addListener(mUserListener);
    }

    /**
     * A non-null updated card becomes the preferred method, which saves "credit_card" and notifies
     * listeners.
     */
    private SimpleUserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onPaymentMethodUpdate(CreditCard updatedCard) {
            if (updatedCard != null) {
                PaymentMethodType paymentMethod = new PaymentMethodType.CreditCard(updatedCard);
                updatePreferredPaymentMethod(paymentMethod);
            }
        }
    };

    public static PaymentMethodsManager getInstance() {
        return sInstance;
    }

    /**
     * A saved choice wins only while it is still usable; otherwise the default applies. Example:
     * saved "google_pay" with availability AVAILABLE_AND_NOT_SET_UP and a card on file falls
     * through to the default and returns the card.
     */
    public PaymentMethodType getPreferredPaymentMethod() {
        String sharedPrefMethod = loadPreferredMethodFromSharedPreferences();
        CreditCard creditCard = getCustomerCreditCard();
        GooglePayManager.GooglePayAvailability googlePayAvailability = GooglePayManager.getInstance().getAvailability();
        boolean isGooglePayAvailableAndSetUp = googlePayAvailability == GooglePayManager.GooglePayAvailability.AVAILABLE_AND_SET_UP;

        if ("google_pay".equals(sharedPrefMethod) && isGooglePayAvailableAndSetUp) {
            return new PaymentMethodType.GooglePay();
        }

        if ("credit_card".equals(sharedPrefMethod) && creditCard != null) {
            return new PaymentMethodType.CreditCard(creditCard);
        }

        return getDefaultPaymentMethod(creditCard, googlePayAvailability);
    }

    /**
     * A credit card takes priority over Google Pay, and the result is null when there is neither a
     * card nor a set-up Google Pay.
     */
    private PaymentMethodType getDefaultPaymentMethod(CreditCard creditCard, GooglePayManager.GooglePayAvailability googlePayAvailability) {
        boolean isGooglePayAvailableAndSetUp = googlePayAvailability == GooglePayManager.GooglePayAvailability.AVAILABLE_AND_SET_UP;
        boolean isCreditCardAvailable = creditCard != null;

        if (isCreditCardAvailable) {
            return new PaymentMethodType.CreditCard(creditCard);
        } else if (isGooglePayAvailableAndSetUp) {
            return new PaymentMethodType.GooglePay();
        }

        return null;
    }

    /**
     * The card, when present, comes first. Google Pay is listed for every availability except
     * UNAVAILABLE, including NOT_SET_UP and a null value before any result exists.
     */
    public ArrayList<PaymentMethodType> getAvailablePaymentMethods() {
        ArrayList<PaymentMethodType> paymentMethodTypes = new ArrayList<>();

        CreditCard creditCard = getCustomerCreditCard();
        GooglePayManager.GooglePayAvailability googlePayAvailability = GooglePayManager.getInstance().getAvailability();

        if (creditCard != null) {
            paymentMethodTypes.add(new PaymentMethodType.CreditCard(creditCard));
        }

        if (googlePayAvailability != GooglePayManager.GooglePayAvailability.UNAVAILABLE) {
            paymentMethodTypes.add(new PaymentMethodType.GooglePay());
        }

        return paymentMethodTypes;
    }

    /**
     * Listeners are notified even for a method type that savePreferredMethodToPreferences does not
     * store.
     */
    public void updatePreferredPaymentMethod(PaymentMethodType paymentMethod) {
        savePreferredMethodToPreferences(paymentMethod);
        notifyPreferredPaymentMethodChanged(paymentMethod);
    }

    /**
     * Only credit cards and Google Pay are ever added to the list, so this is true exactly when
     * Google Pay is listed.
     */
    public boolean availableMethodsIncludesNonCreditCard() {
        ArrayList<PaymentMethodType> methods = getAvailablePaymentMethods();
        for (PaymentMethodType pm : methods) {
            if (!(pm instanceof PaymentMethodType.CreditCard)) {
                return true;
            }
        }
        return false;
    }

    private void savePreferredMethodToPreferences(PaymentMethodType paymentMethod) {
        String methodToSave = null;
        if (paymentMethod instanceof PaymentMethodType.CreditCard) {
            methodToSave = "credit_card";
        } else if (paymentMethod instanceof PaymentMethodType.GooglePay) {
            methodToSave = "google_pay";
        }

        if (methodToSave != null) {
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background, so the next getPreferredPaymentMethod call already sees the new value.
            PreferencesManager.getInstance().getSharedPreferences()
                    .edit()
                    .putString("preferred_payment_method", methodToSave)
                    .apply();
        }
    }

    /**
     * Returns null when there is no customer or the customer has no card, and callers treat both
     * cases as no card.
     */
    private CreditCard getCustomerCreditCard() {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer == null) {
            return null;
        }
        return customer.getCreditCard();
    }

    private String loadPreferredMethodFromSharedPreferences() {
        return PreferencesManager.getInstance().getSharedPreferences().getString("preferred_payment_method", null);
    }

    private synchronized void notifyPreferredPaymentMethodChanged(PaymentMethodType newPaymentMethod) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            PaymentMethodsListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onPreferredPaymentMethodChanged(newPaymentMethod);
            }
        }
    }

    public interface PaymentMethodsListener {
        void onPreferredPaymentMethodChanged(PaymentMethodType newPaymentMethod);
    }
}
