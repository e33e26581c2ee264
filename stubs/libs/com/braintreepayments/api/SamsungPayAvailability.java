// Stand-in for Braintree's SamsungPayAvailability (samsung-pay module, not served): status 0, not supported.
package com.braintreepayments.api;

public class SamsungPayAvailability {
    public int getStatus() {
        return 0;
    }

    public int getReason() {
        return 0;
    }
}
