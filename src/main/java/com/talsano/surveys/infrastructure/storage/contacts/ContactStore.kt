package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.traits.UserTrait

/** UNKNOWN until the SDK configuration says whether the contacts API needs a verified user. */
enum class AuthenticationEnforcement { UNKNOWN, OPTIONAL, REQUIRED }

/** UNKNOWN until the SDK configuration says whether backend targeting is on. */
enum class BackendTargetingState { UNKNOWN, ENABLED, DISABLED }

/** Persisted queue of contact actions and the respondent's verification time. */
internal interface ContactStore {
    fun loadContactActions(): List<ContactAction>
    fun saveContactAction(action: ContactAction)
    fun removeContactAction(action: ContactAction)
    fun updateContactActions(update: (List<ContactAction>) -> List<ContactAction>)
    fun saveRespondentVerificationTime(timeMs: Long)
    fun clearRespondentVerificationTime()
    fun clearUserData()
}

internal interface ContactActionSerializer {
    fun serializeContactActions(actions: List<ContactAction>): String
    fun deserializeContactActions(serializedActions: String): List<ContactAction>
}

internal interface ContactEventsThrottle {
    fun setOnEventThrottled(onEventThrottled: (event: ContactAction.InvokeEvent) -> Unit)
    suspend fun awaitNextFlush()
}

internal interface ContactAttributesThrottle {
    fun updateThrottleTimestamps(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): List<UserTrait>
    fun getTraitsReadyToSend(traits: List<UserTrait>): List<UserTrait>
    fun flush()
}
