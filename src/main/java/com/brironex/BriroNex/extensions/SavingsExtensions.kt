package com.brironex.BriroNex.extensions

import com.brironex.data.InventoryItem
import com.brironex.data.SelectedSeat
import com.brironex.data.hold.Hold
import kotlin.math.roundToInt

/** The fractional discount as a whole percentage, e.g. 0.255 gives 26; none gives 0. */
private fun Float?.toRoundedPercentage(): Int = ((this ?: 0f) * 100).roundToInt()

fun InventoryItem.getRoundedPercentageSavings(): Int = fractionalDiscount.toRoundedPercentage()

fun Hold.getRoundedPercentageSavings(): Int = fractionalDiscount.toRoundedPercentage()

/** A seat picked on the chart carries no discount. */
fun SelectedSeat.getRoundedPercentageSavings(): Int = 0
