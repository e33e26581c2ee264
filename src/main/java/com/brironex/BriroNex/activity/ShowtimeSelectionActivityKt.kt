/*
 * Builds a reward's perks earnings label from its maximum amount.
 */
@file:JvmName("ShowtimeSelectionActivityKt")

package com.brironex.BriroNex.activity

import android.content.Context
import com.brironex.BriroNex.R
import com.brironex.data.Reward

/**
 * maxAmount is the format argument for perks_percent.
 */
fun Reward.getPerksEarningsString(context: Context): String = context.getString(R.string.perks_percent, maxAmount)
