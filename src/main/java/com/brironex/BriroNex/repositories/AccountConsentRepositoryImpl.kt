/*
 * Converts accepted to a MarketingConsentStatus and fires the API call right away; nothing from
 * its result reaches the caller.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.MarketingConsentStatus
import com.brironex.server.api.call.ApiPutAccountConsents

class AccountConsentRepositoryImpl : AccountConsentRepository {
    override fun putAccountConsent(accountId: Int, accepted: Boolean) {
        ApiPutAccountConsents(null, accountId, MarketingConsentStatus.fromBoolean(accepted)).send()
    }
}
