package com.brironex.BriroNex.repositories

import com.brironex.data.hold.Hold

interface HoldRepository {
    /** Holds rush tickets of a showtime for the customer. */
    fun holdRushTickets(showtimeId: Int, quantity: Int, customerId: String?, callback: (Resource<Hold>) -> Unit)
}
