/*
 * Builds the POST request that asks the API server for a login token: the email goes in as a JSON
 * parameter under customer scope, and ApiLoginTokensParser parses the reply for the callback.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiLoginTokensParser
import com.brironex.server.core.ContentType
import com.brironex.server.core.HttpMethod

/**
 * Request for POST /api/v2/loginTokens.
 */
class ApiPostLoginTokens(email: String, callback: ApiCallback<ApiLoginTokensParser>) : ApiCallBase<ApiLoginTokensParser>(ApiLoginTokensParser::class.java, callback) {

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/loginTokens"

    override fun getHttpMethod() = HttpMethod.POST

    override fun getContentType()= ContentType.APPLICATION_JSON

    /**
     * Runs after the ApiCallBase constructor, so the email and scope are registered on an already
     * built base request.
     */
    init {
        addParam("email", email)
        addScope(AccessToken.Scope.CUSTOMER)
    }
}
