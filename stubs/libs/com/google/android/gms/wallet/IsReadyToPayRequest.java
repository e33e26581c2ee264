// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet, not served): the stand-in
// PaymentsClient answers every request with false, so the options are not kept.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest();
    }

    public static final class Builder {
        public Builder addAllowedPaymentMethod(int method) {
            return this;
        }

        public Builder setExistingPaymentMethodRequired(boolean required) {
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest();
        }
    }
}
