/*
 * Process-wide holder of the device's consent state. It loads the choices from stored preferences
 * on first use, applies each change in memory, then writes it to local preferences and to Firebase
 * Analytics. Segment middleware reads it through currentPreferences. The bulk grant and deny calls
 * track one consent-updated event after all categories change, while single-category calls track
 * nothing.
 */
package com.brironex.BriroNex.analytics.privacy

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.google.firebase.analytics.analytics
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.manager.PreferencesManager

private const val SAW_CONSENT_MODE_PROMPT_KEY = "pref_saw_consent_mode_prompt"

object DeviceConsentManager : ConsentManager {
    private val appPreferences = PreferencesManager.getInstance()
    /**
     * appPreferences must stay declared above this line, because loadPreferences reads it while
     * the object is being initialised.
     */
    var consentPreferences: ConsentPreferences = loadPreferences()
        private set

    override val currentPreferences: ConsentPreferences
        get() = consentPreferences

    fun grantAllConsents() {
        ConsentCategory.entries.forEach {
            grantConsent(it)
        }

        trackConsentUpdated()
    }

    fun denyAllConsents() {
        ConsentCategory.entries.forEach {
            denyConsent(it)
        }

        trackConsentUpdated()
    }

    fun grantConsent(category: ConsentCategory) {
        updateConsent(category, ConsentStatus.GRANTED)
    }

    fun denyConsent(category: ConsentCategory) {
        updateConsent(category, ConsentStatus.DENIED)
    }

    fun userSawConsentPrompt(): Boolean =
        appPreferences.getBoolean(SAW_CONSENT_MODE_PROMPT_KEY, false)

    fun setUserSawConsentPrompt() {
        appPreferences.putBoolean(SAW_CONSENT_MODE_PROMPT_KEY, true)
    }

    fun trackConsentUpdated() {
        SegmentAnalytics.Event.SegmentConsentPreferenceUpdated().track()
    }

    fun loadPreferences(): ConsentPreferences {
        return ConsentPreferences.fromFirebaseConsent(getPreferencesFromManager())
    }

    fun updateConsent(
        category: ConsentCategory,
        status: ConsentStatus
    ) {
        consentPreferences = consentPreferences.setConsent(
            category = category,
            status = status
        )

        val consent = consentPreferences.toFirebaseConsent()

        savePreferencesInManager(consent)
        savePreferencesInFirebase(consent)
    }

    /**
     * Reads one stored string per Firebase consent type, keyed by the enum name, and defaults to
     * DENIED when nothing is stored.
     */
    fun getPreferencesFromManager() = enumValues<ConsentType>()
        .associateWith { consentType ->
            ConsentStatus.valueOf(
                appPreferences.getString(
                    false,
                    consentType.name,
                    ConsentStatus.DENIED.name
                )
            )
        }

    fun savePreferencesInManager(consent: Map<ConsentType, ConsentStatus>) {
        consent.forEach { (type, status) ->
            appPreferences.putString(false, type.name, status.name)
        }
    }

    fun savePreferencesInFirebase(consent: Map<ConsentType, ConsentStatus>) {
        // Analytics collection stays enabled while at least one type is granted. Because
        // advertising fills three entries, advertising GRANTED with marketing DENIED still enables
        // it.
        val isAnyGranted = consent.values
            .any { it == ConsentStatus.GRANTED }

        Firebase.analytics.setConsent(consent)
        Firebase.analytics.setAnalyticsCollectionEnabled(isAnyGranted)
    }
}
