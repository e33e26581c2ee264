package com.brironex.BriroNex.utils

import android.app.Activity
import android.content.Intent
import com.brironex.BriroNex.activity.TrackingConsentActivity
import com.brironex.BriroNex.analytics.privacy.DeviceConsentManager
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.data.PrivacyLaw

/**
 * Google consent mode: a device under GDPR is asked once for its tracking consent; one that was
 * asked has its stored choice handed to Firebase again.
 */
object ConsentModeTrackingUtils {
    @JvmStatic
    fun showConsentPromptOrUpdateIfNeeded(activity: Activity) {
        if (DeviceConsentManager.userSawConsentPrompt()) {
            DeviceConsentManager.savePreferencesInFirebase(DeviceConsentManager.getPreferencesFromManager())
            return
        }
        PrivacyLawManager.getInstance().fetchPrivacyLawForSignup { privacyLaw ->
            if (privacyLaw == PrivacyLaw.GDPR && !activity.isFinishing) {
                activity.startActivity(Intent(activity, TrackingConsentActivity::class.java))
            }
        }
    }
}
