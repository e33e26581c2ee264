/*
 * Pairs one consent category with its Firebase consent status and exposes it as a
 * category-key-to-granted entry for analytics properties.
 */
package com.brironex.BriroNex.analytics.privacy

import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus

data class ConsentPreference(
    val category: ConsentCategory,
    val status: ConsentStatus
) {
    val analyticsEntry: Pair<String, Boolean>
        get() = category.analyticsKey to isGranted()

    fun isGranted(): Boolean {
        return this.status == ConsentStatus.GRANTED
    }
}
