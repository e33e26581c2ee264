package com.brironex.BriroNex.helpers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl
import com.brironex.BriroNex.utils.RemoteConfigLoader

/** What the launcher does on a cold start: load the flags (with a time limit) and onboarding. */
class LaunchHelper {
    private val preferencesManager = PreferencesManager.getInstance()

    /** Tells [listener] once: when the flags have loaded, or when the time limit is reached. */
    fun start(listener: RemoteConfigLoader.Listener) {
        var done = false
        val handler = Handler(Looper.getMainLooper())
        val timeout = Runnable {
            if (!done) {
                done = true
                listener.configLoadFailedOrReachedTimeout()
            }
        }
        handler.postDelayed(timeout, CONFIG_TIMEOUT_MS)
        GrowthBookRepositoryImpl.sharedInstance.refreshFeatures {
            if (!done) {
                done = true
                handler.removeCallbacks(timeout)
                listener.configLoaded()
            }
        }
    }

    fun shouldShowOnboarding(): Boolean = !preferencesManager.getBoolean(PREF_SAW_ONBOARDING, false)

    /** Onboarding that was left without finishing closes the app; returns true when it finished. */
    fun onOnboardingActivityResult(activity: Activity, resultCode: Int): Boolean {
        if (resultCode != Activity.RESULT_OK) {
            activity.finish()
            return false
        }
        preferencesManager.putBoolean(PREF_SAW_ONBOARDING, true)
        return true
    }

    companion object {
        private const val PREF_SAW_ONBOARDING = "prefSawOnboarding"
        private const val CONFIG_TIMEOUT_MS = 3000L
    }
}
