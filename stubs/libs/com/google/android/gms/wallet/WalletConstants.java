// Stand-in for Google Pay's WalletConstants (play-services-wallet, not served); the values are the
// ones Braintree's google-payment 3.3.1 compares against.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;
    public static final int PAYMENT_METHOD_CARD = 1;
    public static final int PAYMENT_METHOD_TOKENIZED_CARD = 2;
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;
    public static final int BILLING_ADDRESS_FORMAT_MIN = 0;
}
