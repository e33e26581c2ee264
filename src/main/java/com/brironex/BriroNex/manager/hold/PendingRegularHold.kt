/*
 * Data class carrying a regular hold's showtime, ticket count, price, optional per-ticket
 * discount, provider, section and source; generated equality also compares the context.
 */
package com.brironex.BriroNex.manager.hold

import android.content.Context

data class PendingRegularHold(
        val context: Context?,
        val showtimeId: Int,
        val numTickets: Int,
        val price: Float,
        val discountPerTicket: Float?,
        val provider: String?,
        val providerParams: String?,
        val sectionId: Int?,
        val holdSource: String?) : PendingHoldBase(context)
