/*
 * Requests a login token by email and reports Loading, then Success with the token or Error.
 */
package com.brironex.BriroNex.repositories

import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiPostLoginTokens
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiLoginTokensParser

class LoginTokensRepositoryImpl : LoginTokensRepository {
    override fun requestLoginWithOTP(email: String?, customerPubId: String?, callback: (Resource<*>) -> Unit) {
        callback(Resource.Loading<String>())
        // The login-token request names the customer by email only.
        if (email == null) {
            // With no email, no request is sent and the Error carries no server response.
            callback(Resource.Error<String>())
            return
        }
        ApiPostLoginTokens(email, object : ApiCallback<ApiLoginTokensParser> {
            override fun onSuccess(request: ServerCallBase<*>?, response: ApiLoginTokensParser) {
                // A missing token becomes an empty string, so Success never holds null.
                callback(Resource.Success(response.loginToken.orEmpty()))
            }

            override fun onFail(request: ServerCallBase<*>?, response: ServerResponse?) {
                // The server response, possibly null, rides on the Error.
                callback(Resource.Error<String>(response))
            }
        }).send()
    }
}
