/*
 * Builds the display strings for a lottery card (title, description, multiplier banner, footer and
 * button label). Each one is chosen from whether the user has entered, whether the lottery is
 * open, and the lottery settings. Each function checks those flags in a fixed order: entered comes
 * before open in the footer and button, while the description checks open first. Times use the
 * short locale time style in the lottery's time zone, and the countdown is measured against the
 * current clock.
 */
package com.brironex.BriroNex.utils

import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.data.DateNoTime
import com.brironex.data.contentful.ContentfulLotterySettings
import com.brironex.data.membership.RewardsSummary
import com.brironex.data.ticket.LotteryTicketsInfo
import com.brironex.ui.utils.CalendarUtils
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object LotteryUtils {
    fun getLotteryTitle(stringResolver: StringResolver, isEnteredInLottery: Boolean, lotterySettings: ContentfulLotterySettings?): String {
        return if (isEnteredInLottery) {
            stringResolver.getString(R.string.show_details_lottery_in_the_draw)
        } else {
            // A user who has not entered sees the settings title; missing settings give an empty
            // string rather than null.
            lotterySettings?.cardTitle ?: ""
        }
    }
    fun getLotteryDescription(stringResolver: StringResolver,
                              isLotteryOpen: Boolean,
                              isEnteredInLottery: Boolean,
                              lotterySettings: ContentfulLotterySettings?,
                              closestLottery: LotteryTicketsInfo): String {
        val formatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
        // The start calendar's zone is used for both branches, so the closing time is also shown
        // in that zone.
        formatter.timeZone = closestLottery.availabilityStart.timeZone
        return when {
            // A lottery that is not yet open shows its opening date and time whatever the entry
            // status.
            !isLotteryOpen -> {
                val time = formatter.format(closestLottery.availabilityStart.time)
                val date = CalendarUtils.getDateString(
                    closestLottery.availabilityStart.time,
                    closestLottery.availabilityStart.timeZone,
                    useWords = true
                )
                stringResolver.getString(R.string.show_details_lottery_opens_future_time, date, time)
            }
            !isEnteredInLottery -> {
                lotterySettings?.cardDescription ?: ""
            }
            else -> {
                val date = CalendarUtils.getDayOfWeekOrDateString(
                    stringResolver,
                    DateNoTime(closestLottery.availabilityEnd)
                )
                val time = formatter.format(closestLottery.availabilityEnd.time)
                stringResolver.getString(R.string.show_details_lottery_future_draw_time, date, time)
            }
        }
    }

    fun getLotteryBannerTitle(stringResolver: StringResolver, rewardsSummary: RewardsSummary?): String? {
        // A missing summary counts as multiplier 0, so no banner is shown.
        val multiplier = rewardsSummary?.lotteryMultiplier ?: 0

        // Only multipliers of 2 or more produce a title. For example, 3 fills the multiplier
        // string with 3, while 1 gives null.
        return if (multiplier >= 2) {
            stringResolver.getString(R.string.show_details_lottery_entry_multiplier, multiplier)
        } else {
            null
        }
    }

    fun getLotteryFooterText(stringResolver: StringResolver,
                             isEnteredInLottery: Boolean,
                             isLotteryOpen: Boolean,
                             availabilityEnd: Calendar,
                             timeZone: TimeZone): String {
        val formatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        return when {
            // Entered users see a countdown to the draw rather than the closing time.
            isEnteredInLottery -> {
                drawsInText(stringResolver, timeZone, availabilityEnd.time)
            }
            isLotteryOpen -> {
                val date = CalendarUtils.getDayOfWeekOrDateString(stringResolver, DateNoTime(availabilityEnd))
                val time = formatter.format(availabilityEnd.time)
                stringResolver.getString(R.string.show_details_lottery_open_until, date, time)
            }
            else -> {
                ""
            }
        }
    }

    fun getLotteryButtonTitle(stringResolver: StringResolver,
                              isLotteryOpen: Boolean,
                              isEnteredInLottery: Boolean,
                              isAlertSet: Boolean): String {
        return stringResolver.getString(
            when {
                isEnteredInLottery -> R.string.lottery_share_title
                isLotteryOpen -> R.string.show_details_lottery_enter_now
                isAlertSet -> R.string.show_details_cancel_alert
                else -> R.string.show_details_set_alert
            }
        )
    }

    fun drawsInText(stringResolver: StringResolver, timezone: TimeZone, endDate: Date): String {
        val now = Date()
        val endLocalTime = endDate
        // The gap is taken in whole seconds. For example, 3725 s gives 1 h, 2 min and 5 s. Once
        // endDate has passed, the parts come out as zero or negative.
        val diff = (endLocalTime.time - now.time) / 1000
        val hours = diff / 3600
        val minutes = (diff % 3600) / 60
        val seconds = diff % 60
        return stringResolver.getString(R.string.show_details_lottery_draws_in, hours, minutes, seconds)
    }

    /**
     * Shifts the instant by the given zone's raw offset minus the device zone's raw offset; raw
     * offsets leave out daylight saving. For example, a +1 h zone on a device at 0 adds 3,600,000
     * ms.
     */
    fun Date.adjustToTimeZone(timezone: TimeZone): Date {
        val offset = timezone.rawOffset - TimeZone.getDefault().rawOffset
        return Date(this.time + offset)
    }
}
