package com.brironex.BriroNex.constants

import android.content.Context

/** App configuration switches. */
object ConfigVariables {
    object UseThreeDSecureFlow {
        val isEnabled: Boolean get() = true
    }

    object EnableGooglePay {
        @JvmStatic
        fun isEnabled(context: Context): Boolean = true
    }

    object LoginAndSignupWithGoogle {
        fun isEnabled(): Boolean = true
    }
}
