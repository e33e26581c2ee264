package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiOrderInviteDetailsParser
import com.brironex.server.core.HttpMethod

/**
 * Reads an invite to share an order's tickets; the invite token stands in for a login.
 */
class ApiGetOrderInviteDetails(private val orderId: String, private val inviteId: String, inviteToken: String, callback: ApiCallback<ApiOrderInviteDetailsParser>) :
    ApiCallBase<ApiOrderInviteDetailsParser>(ApiOrderInviteDetailsParser::class.java, callback) {
    init {
        addParam("token", inviteToken)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/orders/$orderId/invites/$inviteId"
    override fun getHttpMethod() = HttpMethod.GET
}
