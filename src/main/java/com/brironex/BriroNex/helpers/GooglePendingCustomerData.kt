package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.constants.AnalyticsFields

/**
 * Data class for holding pending customer data for Google SSO flows.
 *
 * @property identityId The identity id of the pending customer
 * @param authorizationCode A server-side authorization code received from Google after user authentication.
 * @property firstName The user's first name from Google profile
 * @property lastName The user's last name from Google profile
 * @property email The user's email address from Google
 * @param googleToken The Google ID token
 * @property intent The intent of the authentication attempt
 */
data class GooglePendingCustomerData(
    val identityId: String,
    val authorizationCode: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val googleToken: String,
    val intent: AnalyticsFields.Intent,
)
