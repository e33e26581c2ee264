// Stand-in for Braintree's SamsungPay (samsung-pay module, not served): Samsung Pay is never available.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

public class SamsungPay {
    public static void isReadyToPay(BraintreeFragment fragment, BraintreeResponseListener<SamsungPayAvailability> listener) {
        listener.onResponse(new SamsungPayAvailability());
    }
}
