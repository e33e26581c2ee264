package com.brironex.data

import com.brironex.data.utils.convertTimestampToCalendarOrNull
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject
import java.util.Calendar

enum class OrderTransferStatus { PENDING, ACCEPTED, CANCELLED, EXPIRED }

/** A transfer of an order to someone else: its status and the link token's expiry. */
class OrderTransfer(json: JSONObject) {
    val status: OrderTransferStatus? = OrderTransferStatus.entries.firstOrNull { it.name.equals(json.optString("status"), true) }
    val token: Token? = json.toTypeOrNull("token") { Token(it) }

    class Token(json: JSONObject) {
        val expiresAt: Calendar? = json.convertTimestampToCalendarOrNull("expiresAt")
    }
}

/** What the customer may do with an order. */
class OrderOptions(json: JSONObject) {
    val canTransfer: Boolean = json.optBoolean("canTransfer")
}

/** An invite to one ticket: who it was sent to and whether it was accepted. */
class TicketInvite(json: JSONObject) {
    val id: String? = json.opt("id")?.toString()
    val status: InviteStatus = InviteStatus.parse(json.optString("status"))
    val assignedCustomer: MinifiedCustomer? = json.toTypeOrNull("assignedCustomer") { MinifiedCustomer(it) }
}
