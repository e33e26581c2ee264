/*
 * Maps each day part to its drawable. The exhaustive `when` forces a new entry whenever a DayPart
 * value is added.
 */
@file:JvmName("RushLotteryTicketsAdapterKt")

package com.brironex.BriroNex.adapter

import androidx.annotation.DrawableRes
import com.brironex.BriroNex.R
import com.brironex.data.DayPart

@DrawableRes
fun DayPart.iconResource() = when(this) {
    DayPart.MATINEE -> R.drawable.ic_sun
    DayPart.EVENING -> R.drawable.ic_moon
}
