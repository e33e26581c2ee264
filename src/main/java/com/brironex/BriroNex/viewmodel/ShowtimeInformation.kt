/*
 * Immutable holder for one day's showtime data: lowest price, promotion and boosted-reward flags,
 * consecutive performances, showtimes, ticket-count bounds and a two-part flag.
 */
package com.brironex.BriroNex.viewmodel

import android.util.SparseArray
import com.brironex.data.Price
import com.brironex.data.Showtime
import java.util.Calendar

class ShowtimeInformation(
    val lowestPriceForDay: Price,
    val dayHasPromotion: Boolean,
    val dayHasBoostedRewards: Boolean,
    val consecutivePerformances: SparseArray<Calendar>,
    val listOfShowtimes: List<Showtime>,
    val maxTickets: Int,
    val minTickets: Int,
    val hasTwoParts: Boolean,
)
