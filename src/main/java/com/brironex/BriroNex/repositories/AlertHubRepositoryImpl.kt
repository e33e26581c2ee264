/*
 * Fetches event alerts per location and rewards tier and publishes the newest result in a
 * StateFlow, with one lazily created shared instance. Unless forced, a refresh within a minute of
 * the last success for the same key is skipped. Each request takes a sequence number, and only the
 * newest may update the cache key, timestamp and flow; older responses just run onComplete.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.EventAlert
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetEventAlerts
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiEventAlertsParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicInteger

class AlertHubRepositoryImpl : AlertHubRepository {

    private val _alerts = MutableStateFlow<List<EventAlert>>(emptyList())
    override val alerts: StateFlow<List<EventAlert>> = _alerts.asStateFlow()

    @Volatile private var lastKey: Pair<Int, Int?>? = null
    @Volatile private var lastFetchMs = 0L
    private val requestSeq = AtomicInteger(0)

    override fun refresh(locationId: Int, rewardsTierId: Int?, force: Boolean, onComplete: () -> Unit) {
        val key = locationId to rewardsTierId
        // Example: a fetch for (5, null) succeeds at t=0; a non-forced refresh for (5, null) at
        // t=30 s returns at once, one at t=61 s fetches again, and (5, 2) always fetches since its
        // key differs.
        if (!force && key == lastKey && System.currentTimeMillis() - lastFetchMs < 60_000L) {
            onComplete()
            return
        }
        val seq = requestSeq.incrementAndGet()
        ApiGetEventAlerts(object : ApiCallback<ApiEventAlertsParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiEventAlertsParser?) {
                if (seq != requestSeq.get()) {
                    onComplete()
                    return
                }
                lastKey = key
                lastFetchMs = System.currentTimeMillis()
                _alerts.value = parsedResponse?.alerts.orEmpty()
                onComplete()
            }

            // A failure leaves the cached alerts, key and time as they were, so the flow keeps the
            // last good list.
            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                TTLogger.warn(
                    "AlertHub event alerts fetch failed",
                    mapOf("status" to (errorResponse?.getResponseCode() ?: -1).toString()),
                )
                onComplete()
            }
        }, locationId, rewardsTierId).send()
    }

    companion object {
        @Volatile
        private var instance: AlertHubRepositoryImpl? = null

        fun getInstance(): AlertHubRepositoryImpl =
            instance ?: synchronized(this) { instance ?: AlertHubRepositoryImpl().also { instance = it } }
    }
}
