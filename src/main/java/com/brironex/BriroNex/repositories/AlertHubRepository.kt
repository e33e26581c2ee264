package com.brironex.BriroNex.repositories

import com.brironex.data.EventAlert
import kotlinx.coroutines.flow.StateFlow

/** Event alerts of the current location for the Alert Hub. */
interface AlertHubRepository {
    /** Latest fetched alerts; empty until the first fetch succeeds. */
    val alerts: StateFlow<List<EventAlert>>

    /**
     * Fetches the alerts of [locationId]. Without [force], a fetch for the same location and tier
     * made less than a minute ago is reused. [onComplete] runs once the request has finished.
     */
    fun refresh(locationId: Int, rewardsTierId: Int?, force: Boolean, onComplete: () -> Unit = {})
}
