/*
 * Reads the customer's marketing topics with a GET on a customers/me path. The init block adds
 * only the CUSTOMER scope, so the bearer token goes along only with a customer token.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiMarketingTopicParser
import com.brironex.server.core.HttpMethod

class ApiGetMarketingTopics(callback: ApiCallback<ApiMarketingTopicParser>) : ApiCallBase<ApiMarketingTopicParser>(ApiMarketingTopicParser::class.java, callback) {
    init {
        addScope(AccessToken.Scope.CUSTOMER)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/customers/me/marketingTopics"
    override fun getHttpMethod() = HttpMethod.GET
}
