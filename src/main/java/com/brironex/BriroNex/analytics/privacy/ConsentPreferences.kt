/*
 * Immutable snapshot of the marketing and advertising consent choices, converted to and from
 * Firebase consent maps and rendered as Segment consent properties. Firebase's four consent types
 * collapse onto two categories: ANALYTICS_STORAGE maps to marketing, and the three AD_ types map
 * to advertising. Changes return new copies through setConsent.
 */
package com.brironex.BriroNex.analytics.privacy

import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.segment.analytics.Properties
import com.brironex.data.AnalyticsClass
import com.brironex.data.propertiesOf

data class ConsentPreferences(
    val marketing: ConsentPreference,
    val advertising: ConsentPreference
) : AnalyticsClass {
    companion object {
        fun fromFirebaseConsent(preferences: Map<ConsentType, ConsentStatus>): ConsentPreferences {
            val marketing = preferences[ConsentType.ANALYTICS_STORAGE] ?: ConsentStatus.DENIED
            // The first ad type present in the map, checked in the listed order, decides
            // advertising. For example, {AD_STORAGE: GRANTED, AD_USER_DATA: DENIED} gives GRANTED
            // because AD_PERSONALIZATION is absent. If every entry is missing, the result is
            // DENIED.
            val advertising = listOf(
                ConsentType.AD_PERSONALIZATION,
                ConsentType.AD_STORAGE,
                ConsentType.AD_USER_DATA
            ).firstNotNullOfOrNull { preferences[it] } ?: ConsentStatus.DENIED

            return ConsentPreferences(
                marketing = ConsentPreference(ConsentCategory.MARKETING, marketing),
                advertising = ConsentPreference(ConsentCategory.ADVERTISING, advertising)
            )
        }

        @JvmField
        val default = ConsentPreferences(
            marketing = ConsentPreference(
                category = ConsentCategory.MARKETING,
                status = ConsentStatus.DENIED
            ),
            advertising = ConsentPreference(
                category = ConsentCategory.ADVERTISING,
                status = ConsentStatus.DENIED
            )
        )
    }

    /**
     * Produces consent.categoryPreferences with one boolean per category plus an Essential entry
     * that is always true.
     */
    override fun getAnalyticsProperties(): Properties = propertiesOf(
        "consent" to propertiesOf(
            "categoryPreferences" to mapOf(
                this.advertising.analyticsEntry,
                this.marketing.analyticsEntry,
                "Essential" to true
            )
        )
    )

    fun setConsent(category: ConsentCategory, status: ConsentStatus): ConsentPreferences {
        return when (category) {
            ConsentCategory.MARKETING -> copy(marketing = marketing.copy(status = status))
            ConsentCategory.ADVERTISING -> copy(advertising = advertising.copy(status = status))
        }
    }

    fun toSet(): Set<ConsentPreference> = setOf(advertising, marketing)

    fun toFirebaseConsent(): Map<ConsentType, ConsentStatus> {
        // Writes the advertising status to all three ad types, so a round trip through
        // fromFirebaseConsent keeps both categories unchanged.
        return mapOf(
            ConsentType.AD_PERSONALIZATION to this.advertising.status,
            ConsentType.AD_STORAGE to this.advertising.status,
            ConsentType.AD_USER_DATA to this.advertising.status,
            ConsentType.ANALYTICS_STORAGE to this.marketing.status
        )
    }
}
