// Stand-in for Google Pay's TransactionInfo (play-services-wallet, not served); Braintree's
// GooglePaymentRequest reads it through the getters.
package com.google.android.gms.wallet;

public final class TransactionInfo {
    private String totalPrice;
    private String currencyCode;
    private int totalPriceStatus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getTotalPriceStatus() {
        return totalPriceStatus;
    }

    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPriceStatus(int status) {
            info.totalPriceStatus = status;
            return this;
        }

        /**
         * Returns the info unchecked; Google Pay's build() throws when no currency code was set.
         */
        public TransactionInfo build() {
            return info;
        }
    }
}
