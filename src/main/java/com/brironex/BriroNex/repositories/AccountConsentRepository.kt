package com.brironex.BriroNex.repositories

interface AccountConsentRepository {
    /** Sends the marketing consent for a show's account; the outcome is not reported. */
    fun putAccountConsent(accountId: Int, accepted: Boolean)
}
