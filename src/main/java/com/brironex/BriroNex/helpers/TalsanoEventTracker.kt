package com.brironex.BriroNex.helpers

import com.segment.analytics.Traits
import com.talsano.surveys.traits.UserTrait

/** Passes the traits sent to analytics on to the survey SDK. */
object TalsanoEventTracker {
    fun setUserTraits(traits: Traits) {
        TalsanoSingleton.saveTraits(traits.mapNotNull { (key, value) -> value?.let { UserTrait(key, it.toString()) } })
    }
}
