package com.brironex.BriroNex.analytics.privacy

/**
 * Component responsible for managing consent state for the application.
 */
interface ConsentManager {
    /**
     * Read on every event by AnalyticsConsentMiddleware, so a change applies from the next event.
     */
    val currentPreferences: ConsentPreferences
}
