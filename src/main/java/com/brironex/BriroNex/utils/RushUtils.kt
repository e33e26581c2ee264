package com.brironex.BriroNex.utils

import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.data.RushSettings

/** Rush wording; a show's settings may rename "Rush" and "rush tickets". */
object RushUtils {
    @JvmStatic
    fun getRushPhrase(resources: Resources, rushSettings: RushSettings?): String =
        rushSettings?.rushNameOverrideText ?: resources.getString(R.string.cross_app_rush)

    @JvmStatic
    fun getRushTicketsPhrase(resources: Resources, rushSettings: RushSettings?): String =
        rushSettings?.rushTicketsOverrideText ?: resources.getString(R.string.rush_tickets)
}
