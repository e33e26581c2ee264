/*
 * Reads an invite's status, the ids of the tickets it covers, and the sender, show and poster to
 * display, substituting an empty object when acceptanceDisplay is missing.
 */
package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** An invite to an order's tickets, as its recipient sees it before accepting. */
class TicketInviteResponse(json: JSONObject) {
    val status: InviteStatus = InviteStatus.parse(json.optString("status"))
    /**
     * A missing array gives a size of zero, so a!! never runs on null.
     */
    val ticketIds: List<Int> = json.optJSONArray("ticketIds").let { a -> List(a?.length() ?: 0) { a!!.getInt(it) } }
    val acceptanceDisplay = AcceptanceDisplay(json.optJSONObject("acceptanceDisplay") ?: JSONObject())

    class AcceptanceDisplay(json: JSONObject) {
        val senderName: String = json.optString("senderName")
        val showName: String = json.optString("showName")
        val showSquarePosterUrl: String? = json.optStringOrNull("showSquarePosterUrl")
    }
}
