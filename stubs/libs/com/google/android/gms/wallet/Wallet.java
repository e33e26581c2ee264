// Stand-in for Google Pay's Wallet entry point (play-services-wallet, not served): hands out a
// PaymentsClient that never reaches Google Pay.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;

public final class Wallet {
    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {
        public static final class Builder {
            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
