package com.brironex.BriroNex.utils

import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.data.DateNoTime
import com.brironex.data.RushSettings
import com.brironex.data.contentful.ContentfulRushSettings
import com.brironex.ui.utils.CalendarUtils
import java.text.DateFormat

/** Rush wording; a show's settings may rename "Rush" and "rush tickets". */
object RushUtils {
    @JvmStatic
    fun getRushPhrase(resources: Resources, rushSettings: RushSettings?): String =
        rushSettings?.rushNameOverrideText ?: resources.getString(R.string.cross_app_rush)

    @JvmStatic
    fun getRushTicketsPhrase(resources: Resources, rushSettings: RushSettings?): String =
        rushSettings?.rushTicketsOverrideText ?: resources.getString(R.string.rush_tickets)

    /** "Unlock Rush" until the show is unlocked, then just the rush name. */
    fun getRushTitle(stringResolver: StringResolver, rushData: RushData, contentfulRushSettings: ContentfulRushSettings, rushName: String): String =
        if (rushData.isUnlocked()) rushName else stringResolver.getString(R.string.rush_tickets_dialog_title, rushName)

    /** Open rush first, then a set alert, then when rush opens next. */
    fun getRushDescription(stringResolver: StringResolver, isUnlocked: Boolean, rushState: RushState, alertExists: Boolean, contentfulRushSettings: ContentfulRushSettings, rushSettings: RushSettings): String {
        val ticketsPhrase = rushSettings.rushTicketsOverrideText ?: stringResolver.getString(R.string.rush_tickets)
        return when {
            rushState.isAvailable -> if (isUnlocked) stringResolver.getString(R.string.rush_unlocked_text)
                else stringResolver.getString(R.string.rush_tickets_dialog_available_message, ticketsPhrase)
            alertExists -> stringResolver.getString(R.string.rush_alert_enabled_text)
            else -> rushState.nextAvailability?.let { stringResolver.getString(R.string.rush_available_in_date, CalendarUtils.getDayOfWeekOrDateString(stringResolver, DateNoTime(it))) }
                ?: stringResolver.getString(R.string.rush_tickets_check_back_unknown, ticketsPhrase)
        }
    }

    /** Log in, then unlock, then get tickets while rush is open or counting down, else the alert toggle. */
    fun getRushButtonTitle(stringResolver: StringResolver, rushData: RushData, rushState: RushState, alertExists: Boolean): String =
        stringResolver.getString(when {
            !rushData.isLoggedIn -> R.string.show_details_rush_logged_out
            !rushData.isUnlocked() -> R.string.rush_tickets_dialog_unavailable_button
            rushState.canOpenRushFlow() -> R.string.cross_app_get_tickets
            alertExists -> R.string.show_details_cancel_alert
            else -> R.string.show_details_set_alert
        })

    /** The opening time while rush counts down, else null. */
    fun getRushBannerTitle(stringResolver: StringResolver, rushState: RushState): String? =
        rushState.nextAvailability?.takeIf { rushState.isInCountdown }?.let {
            stringResolver.getString(R.string.show_details_rush_opens_time, DateFormat.getTimeInstance(DateFormat.SHORT).apply { timeZone = it.timeZone }.format(it.time))
        }
}
