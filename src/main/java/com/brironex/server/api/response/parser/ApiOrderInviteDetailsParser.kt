/*
 * Builds a TicketInviteResponse from the reply's data object. The property is lateinit, so reading
 * it before parseSuccess runs throws UninitializedPropertyAccessException.
 */
package com.brironex.server.api.response.parser

import com.brironex.data.TicketInviteResponse
import org.json.JSONObject

class ApiOrderInviteDetailsParser : ApiResponseParserBase() {
    lateinit var ticketInviteResponse: TicketInviteResponse
        private set

    override fun parseSuccess(jsonResponse: JSONObject) {
        ticketInviteResponse = TicketInviteResponse(jsonResponse.getJSONObject("data"))
    }
}
