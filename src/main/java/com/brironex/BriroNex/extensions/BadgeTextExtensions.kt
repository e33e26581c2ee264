package com.brironex.BriroNex.extensions

import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.data.SearchResultItem
import com.brironex.data.ShowSummary

/** The card badge of a show with an active lottery (first) or rush; null without one or without resources. */
fun badgeText(showSummary: ShowSummary, resources: Resources?): String? = when {
    resources == null -> null
    showSummary.isLotteryActive -> resources.getString(R.string.hero_show_group_lottery)
    showSummary.isRushActive -> resources.getString(R.string.hero_show_group_rush)
    else -> null
}

/** The same badge for a search result. */
fun SearchResultItem.Event.badgeText(stringResolver: StringResolver): String? = when {
    isLotteryActive -> stringResolver.getString(R.string.hero_show_group_lottery)
    isRushActive -> stringResolver.getString(R.string.hero_show_group_rush)
    else -> null
}
