package com.brironex.BriroNex.repositories

interface LoginTokensRepository {
    /** Asks for a sign-in link by email; Success carries the login token. */
    fun requestLoginWithOTP(email: String?, customerPubId: String?, callback: (Resource<*>) -> Unit)
}
