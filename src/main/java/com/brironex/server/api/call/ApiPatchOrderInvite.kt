/*
 * Builds a PATCH request with a JSON body that changes the status of one invite on one order. Both
 * ids form the path, and ApiOrderInviteDetailsParser reads the reply as the invite details.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.data.InviteStatus
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiOrderInviteDetailsParser
import com.brironex.server.core.ContentType
import com.brironex.server.core.HttpMethod

/**
 * Accepts or cancels an invite to share an order's tickets.
 */
class ApiPatchOrderInvite(private val orderId: String, private val inviteId: String, inviteToken: String, status: InviteStatus, callback: ApiCallback<ApiOrderInviteDetailsParser>) :
    ApiCallBase<ApiOrderInviteDetailsParser>(ApiOrderInviteDetailsParser::class.java, callback) {
    init {
        // The invite token goes in the body, beside the ids in the path.
        addParam("token", inviteToken)
        // Sends the enum constant's name as written in code, so renaming an InviteStatus constant
        // changes the value the server receives.
        addParam("status", status.name)
        addScope(AccessToken.Scope.CUSTOMER)
    }

    override fun getUrl() = ServerUtils.getApiServerUrl() + "/api/v2/orders/$orderId/invites/$inviteId"
    override fun getHttpMethod() = HttpMethod.PATCH
    override fun getContentType() = ContentType.APPLICATION_JSON
}
