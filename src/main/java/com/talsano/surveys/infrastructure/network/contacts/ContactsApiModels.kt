/*
 * Defines the JSON wire shapes of the contacts API and maps between them and the app's own types.
 * Each ContactAction becomes a request body that carries the user, the respondent and its payload.
 * Each targeting reply item maps to its core result. @SerialName gives the snake_case keys, while
 * unannotated properties keep their Kotlin names as JSON keys.
 */
package com.talsano.surveys.infrastructure.network.contacts

import com.talsano.surveys.core.targeting.backend.CoreBackendTargetingAudienceResult
import com.talsano.surveys.core.targeting.backend.CoreBackendTargetingSurveyResult
import com.talsano.surveys.entities.models.ContactAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object ContactsApiModels {
    @Serializable
    data class User(@SerialName("user_id") val userId: String, @SerialName("user_key") val userKey: String)

    @Serializable
    data class Respondent(val uuid: String)

    /**
     * createdAt has no default, so a null is still encoded, as "created_at": null, with the
     * explicit-nulls setting that ContactsApi's Json leaves at its default.
     */
    @Serializable
    data class Attribute(val key: String, val value: String, @SerialName("created_at") val createdAt: Long?)

    @Serializable
    data class Event(val name: String, @SerialName("created_at") val createdAt: Long)

    @Serializable
    data class Interaction(
        @SerialName("survey_id") val surveyId: String,
        val type: String,
        @SerialName("created_at") val createdAt: Long,
    )
}

@Serializable
data class VerifyUserRequestBody(val user: ContactsApiModels.User, val respondent: ContactsApiModels.Respondent)

@Serializable
data class AttributesRequestBody(
    val user: ContactsApiModels.User,
    val respondent: ContactsApiModels.Respondent,
    val attributes: List<ContactsApiModels.Attribute>,
)

@Serializable
data class EventsRequestBody(
    val user: ContactsApiModels.User,
    val respondent: ContactsApiModels.Respondent,
    val events: List<ContactsApiModels.Event>,
)

@Serializable
data class SurveyInteractionsRequestBody(
    val user: ContactsApiModels.User,
    val respondent: ContactsApiModels.Respondent,
    val interactions: List<ContactsApiModels.Interaction>,
)

/**
 * The ids listed here are what checkBackendTargeting sends, and its reply is decoded as
 * BackendTargetingResult.
 */
@Serializable
data class BackendTargetingRequestBody(
    val user: ContactsApiModels.User,
    val respondent: ContactsApiModels.Respondent,
    @SerialName("survey_ids") val surveyIds: List<String>,
    @SerialName("audience_ids") val audienceIds: List<Long>,
)

/** cache_until is the absolute time in ms until which the backend's answer holds. */
@Serializable
data class BackendTargetingResult(
    val surveys: List<SurveyResult> = emptyList(),
    val audiences: List<AudienceResult> = emptyList(),
) {
    /**
     * cache_until is copied unchanged into the core result by toCoreResult below, with no
     * conversion of units.
     */
    @Serializable
    data class SurveyResult(val id: String, @SerialName("can_show") val canShow: Boolean, @SerialName("cache_until") val cacheUntilMs: Long)

    @Serializable
    data class AudienceResult(val id: Long, @SerialName("is_satisfied") val isSatisfied: Boolean, @SerialName("cache_until") val cacheUntilMs: Long)
}

fun BackendTargetingResult.SurveyResult.toCoreResult() = CoreBackendTargetingSurveyResult(id, canShow, cacheUntilMs)

fun BackendTargetingResult.AudienceResult.toCoreResult() = CoreBackendTargetingAudienceResult(id, isSatisfied, cacheUntilMs)

/**
 * Shared by the toRequestBody mappers below, so that every body carries the same user_id and
 * user_key pair taken from the action.
 */
private fun user(userId: String, userKey: String) = ContactsApiModels.User(userId, userKey)

/**
 * Verification sends only the user and the respondent, with no payload list.
 */
fun ContactAction.VerifyUser.toRequestBody() =
    VerifyUserRequestBody(user(userId, userKey), ContactsApiModels.Respondent(respondentUuid))

/**
 * Each attribute keeps its own createdAt, which may be null, and the list order is preserved.
 */
fun ContactAction.SetAttributes.toRequestBody() = AttributesRequestBody(
    user(userId, userKey), ContactsApiModels.Respondent(respondentUuid),
    attributes.map { ContactsApiModels.Attribute(it.key, it.value, it.createdAt) },
)

/**
 * One InvokeEvent always yields a single-element events list holding that event's name and
 * createdAt.
 */
fun ContactAction.InvokeEvent.toRequestBody() = EventsRequestBody(
    user(userId, userKey), ContactsApiModels.Respondent(respondentUuid), listOf(ContactsApiModels.Event(name, createdAt)),
)

/**
 * Interactions map one-to-one, keeping survey id, type and time in their original order.
 */
fun ContactAction.SurveyInteraction.toRequestBody() = SurveyInteractionsRequestBody(
    user(userId, userKey), ContactsApiModels.Respondent(respondentUuid),
    interactions.map { ContactsApiModels.Interaction(it.surveyId, it.type, it.createdAt) },
)
