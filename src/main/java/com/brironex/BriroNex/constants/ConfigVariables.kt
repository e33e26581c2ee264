/*
 * Each switch asks the shared flag repository whether a key is on, using a fixed key equal to the
 * object's name.
 */
package com.brironex.BriroNex.constants

import android.content.Context
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl

/** App configuration switches, served by the flag service under the switch's name. */
object ConfigVariables {
    object UseThreeDSecureFlow {
        /**
         * Looked up on every read rather than stored, so a change in the repository shows at the
         * next access.
         */
        val isEnabled: Boolean get() = GrowthBookRepositoryImpl.sharedInstance.isOn("UseThreeDSecureFlow")
    }

    object EnableGooglePay {
        @JvmStatic
        fun isEnabled(context: Context): Boolean = GrowthBookRepositoryImpl.sharedInstance.isOn("EnableGooglePay")
    }

    object LoginAndSignupWithGoogle {
        fun isEnabled(): Boolean = GrowthBookRepositoryImpl.sharedInstance.isOn("LoginAndSignupWithGoogle")
    }
}
