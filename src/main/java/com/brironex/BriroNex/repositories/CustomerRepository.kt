/*
 * Declares customer reads and writes. There is one direct getter, and there are callback-based
 * calls that fetch, create or patch the customer. The callback-based calls report their progress
 * and outcome as Resource values passed to the given callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.data.Customer
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.PrivacyLaw

interface CustomerRepository {
    /**
     * Returns the customer directly instead of through a callback.
     */
    fun getCustomer(): Customer
    fun getCustomer(callback: (Resource<Customer>) -> Unit)
    fun postCustomer(
        identity: String,
        firstName: String,
        lastName: String,
        email: String,
        homeLocationId: Int?,
        password: String?,
        privacyLaw: PrivacyLaw?,
        phone: String?,
        countryCode: String?,
        intent: AnalyticsFields.Intent,
        marketingEmailConsent: MarketingConsentStatus?,
        shouldVerifyPhone: Boolean?,
        callback: (Resource<Customer>) -> Unit
    )
    fun updateCustomer(
        firstName: String?,
        lastName: String?,
        email: String?,
        phone: String?,
        homeLocationId: Int?,
        callback: (Resource<Customer>) -> Unit
    )
    fun updateMarketingConsentStatus(status: MarketingConsentStatus, callback: (Resource<Customer>) -> Unit)
    fun updateAvatar(id: Int, callback: (Resource<Customer>) -> Unit)
}
