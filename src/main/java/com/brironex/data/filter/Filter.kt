/*
 * Defines a closed set of filter-bar choices that all report their name as filter_name. Fixed
 * choices are singletons. Day-part and genre filters take their name from the value they wrap.
 */
package com.brironex.data.filter

import com.brironex.data.AnalyticsClass
import com.brironex.data.DayPart
import com.brironex.data.propertiesOf
import com.segment.analytics.Properties

/** A filter the user picked in the filter bar; reported as filter_name. */
sealed class Filter(val name: String) : AnalyticsClass {
    override fun getAnalyticsProperties(): Properties = propertiesOf("filter_name" to name)

    object All : Filter("All")
    object Watchlist : Filter("Watchlist")
    object Location : Filter("Location")
}

sealed class DayFilter(name: String) : Filter(name) {
    object Date : DayFilter("Date")
}

/**
 * Reported under the day part's name, so two instances with the same day part report the same
 * filter_name.
 */
class DayPartFilter(val dayPart: DayPart) : Filter(dayPart.name)

/**
 * Reported under the genre's title.
 */
class GenreFilter(val genre: FilterGroupBase.Filter) : Filter(genre.title)

sealed class PriceFilter(name: String) : Filter(name) {
    object RushLottery : PriceFilter("Rush & Lottery")
    object Deals : PriceFilter("Deals")
}
