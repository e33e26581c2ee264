package com.brironex.BriroNex.manager.infobanner

import com.brironex.data.LotteryEntry

/**
 * The banner shown to lottery winners; it keeps the winning entries.
 */
class LotteryBanner(val lotteryEntries: List<LotteryEntry>) : InfoBanner() {
    init {
        type = Type.LOTTERY_WINNER
    }
}
