package com.brironex.BriroNex.utils

import android.content.Context
import android.content.Intent
import com.brironex.BriroNex.activity.NewLotteryActivity
import com.brironex.BriroNex.activity.NewRushActivity

/** Intents that open a show's screens. */
object ShowRoutingUtils {
    @JvmStatic
    fun getIntentForRush(context: Context, showId: Int): Intent = NewRushActivity.newInstance(context, showId)

    @JvmStatic
    fun getIntentForLottery(context: Context, showId: Int): Intent = NewLotteryActivity.newInstance(context, showId)
}
