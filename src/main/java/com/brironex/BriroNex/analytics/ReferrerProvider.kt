package com.brironex.BriroNex.analytics

import com.brironex.data.hero.HeroBase

/** Gives the referrer a hero list reports when one of its heroes is tapped or seen. */
interface ReferrerProvider {
    fun createReferrerFrom(hero: HeroBase): SegmentAnalytics.Referrer
}
