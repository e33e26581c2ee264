/*
 * Holds per-day calendar data between startDate and endDate: the lowest price, the promotion and
 * boosted-reward flags, consecutive performances and allowed ticket counts, each kept in a sparse
 * array keyed by int, plus overall minimum and maximum ticket limits.
 */
package com.brironex.BriroNex.viewmodel

import android.util.SparseArray
import android.util.SparseBooleanArray
import com.brironex.data.DateNoTime
import com.brironex.data.Price
import java.util.Calendar

data class CalendarInformation(
        val startDate: DateNoTime,
        val endDate: DateNoTime,
        val lowestPricePerDay: SparseArray<Price>,
        val hasPromotionPerDay: SparseBooleanArray,
        val hasBoostedRewardsPerDay: SparseBooleanArray,
        val consecutiveDayPerformances: SparseArray<Calendar>,
        val datesPerMaxTickets: SparseArray<List<Int>>,
        val minTickets: Int,
        val maxTickets: Int
)
