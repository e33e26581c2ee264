/*
 * Reads the customer's rewards summary with a GET on customers/me/rewardsSummary. The init block
 * adds only the CUSTOMER scope, so the bearer token is sent just for a customer token.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiRewardsSummaryParser
import com.brironex.server.core.HttpMethod

class ApiGetRewardsSummary(callback: ApiCallback<ApiRewardsSummaryParser>) : ApiCallBase<ApiRewardsSummaryParser>(ApiRewardsSummaryParser::class.java, callback) {
    init {
        addScope(AccessToken.Scope.CUSTOMER)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/customers/me/rewardsSummary"
    override fun getHttpMethod() = HttpMethod.GET
}
