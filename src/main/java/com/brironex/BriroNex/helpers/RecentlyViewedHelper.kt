package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl

/** The home page's watchlist row experiment; NONE shows no row. */
object RecentlyViewedHelper {
    enum class RecentlyViewed { NONE, WATCHLIST }

    val recentlyViewedFlag: RecentlyViewed
        get() = if (GrowthBookRepositoryImpl.sharedInstance.isOn("tt-app-home-watchlist")) RecentlyViewed.WATCHLIST else RecentlyViewed.NONE
}
