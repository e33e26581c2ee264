/*
 * Builds a PATCH request with a JSON body for one marketing topic medium of the signed-in
 * customer. The path reaches the customer through me and the medium through mediumId.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiNullParser
import com.brironex.server.core.ContentType
import com.brironex.server.core.HttpMethod

/**
 * Subscribes or unsubscribes one medium (email, push, ...) of a marketing topic; source names the
 * screen the change came from.
 */
class ApiPatchMarketingTopicMedium(callback: ApiCallback<ApiNullParser>, private val mediumId: Int, isSubscribed: Boolean, source: String) :
    ApiCallBase<ApiNullParser>(ApiNullParser::class.java, callback) {
    init {
        // isSubscribed is sent as a boolean: true subscribes and false unsubscribes.
        addParam("isSubscribed", isSubscribed)
        addParam("source", source)
        // Requests the customer scope of the access token for this call.
        addScope(AccessToken.Scope.CUSTOMER)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/customers/me/marketingTopicMediums/$mediumId"
    override fun getHttpMethod() = HttpMethod.PATCH
    override fun getContentType() = ContentType.APPLICATION_JSON
}
