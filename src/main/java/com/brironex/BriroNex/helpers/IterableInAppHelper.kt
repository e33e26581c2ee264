package com.brironex.BriroNex.helpers

import com.brironex.data.utils.optStringOrNull
import com.iterable.iterableapi.IterableApi

/**
 * Picks the in-app message for a trigger: the newest whose payload names the trigger and, if it
 * names one, the current location.
 */
object IterableInAppHelper {
    @JvmStatic
    fun findMessageToShow(trigger: CustomTrigger, locationAbbreviation: String?) {
        val inAppManager = IterableApi.getInstance().inAppManager
        inAppManager.messages
            .filter { message ->
                val payload = message.customPayload
                val location = payload?.optStringOrNull("location")
                payload?.optStringOrNull("trigger") == trigger.value &&
                    (location == null || location.equals(locationAbbreviation, ignoreCase = true))
            }
            .maxByOrNull { it.createdAt?.time ?: 0L }
            ?.let { inAppManager.showMessage(it) }
    }
}
