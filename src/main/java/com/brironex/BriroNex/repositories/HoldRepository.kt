package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.viewmodel.AttractionPriceType
import com.brironex.data.hold.Hold

interface HoldRepository {
    /** Holds rush tickets of a showtime for the customer. */
    fun holdRushTickets(showtimeId: Int, quantity: Int, customerId: String?, callback: (Resource<Hold>) -> Unit)
    /** Holds general-admission tickets of a block; priceTypeQuantities is null when the block has no price types. */
    fun holdAttractionTickets(showtimeId: Int, customerId: String?, priceTypeQuantities: Map<AttractionPriceType, Int>?, quantity: Int,
                              releaseExistingHold: Boolean, providerParams: String?, providerId: Int, callback: (Resource<Hold>) -> Unit)
}
