/*
 * Bundles what an attraction hold needs: showtime, customer, optional ticket count per price type,
 * total tickets and provider data, passing context to PendingHoldBase.
 */
package com.brironex.BriroNex.manager.hold

import android.content.Context
import com.brironex.BriroNex.viewmodel.AttractionPriceType

class PendingAttractionHold(
        context: Context?,
        val showtimeId: Int,
        val customerId: String,
        val priceTypes: Map<AttractionPriceType, Int>?,
        val numTickets: Int,
        val providerParams: String,
        val providerId: Int) : PendingHoldBase(context)
