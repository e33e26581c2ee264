/*
 * Pairs an access token with a refresh token that may be null.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.oauth.AccessToken

data class TokenResponse(val accessToken: AccessToken,
                         val refreshToken: String?)
