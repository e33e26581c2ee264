/*
 * Wraps the contacts endpoints. Each call serializes its request body with kotlinx.serialization
 * and POSTs it through the one HttpClient. Only the targeting call decodes a reply. The shared
 * Json instance ignores unknown keys, so extra fields in a backend reply do not fail decoding.
 */
package com.talsano.surveys.infrastructure.network.contacts

import com.talsano.surveys.infrastructure.network.HttpClient
import kotlinx.serialization.json.Json

/** The backend's contacts API; each call blocks and throws HttpException on a non-2xx answer. */
internal class ContactsApi(baseUrl: String) {
    private val client = HttpClient(baseUrl)
    private val json = Json { ignoreUnknownKeys = true }

    fun verifyUser(body: VerifyUserRequestBody) {
        client.request("POST", "/api/v1/contacts/verify", json.encodeToString(VerifyUserRequestBody.serializer(), body))
    }

    fun sendUserAttributes(body: AttributesRequestBody) {
        client.request("POST", "/api/v1/contacts/attributes", json.encodeToString(AttributesRequestBody.serializer(), body))
    }

    fun sendUserEvents(body: EventsRequestBody) {
        client.request("POST", "/api/v1/contacts/events", json.encodeToString(EventsRequestBody.serializer(), body))
    }

    fun sendSurveyInteractions(body: SurveyInteractionsRequestBody) {
        client.request(
            "POST", "/api/v1/contacts/interactions",
            json.encodeToString(SurveyInteractionsRequestBody.serializer(), body)
        )
    }

    fun checkBackendTargeting(body: BackendTargetingRequestBody): BackendTargetingResult {
        val response = client.request(
            "POST", "/api/v1/contacts/targeting",
            json.encodeToString(BackendTargetingRequestBody.serializer(), body)
        )
        // Decoding throws a SerializationException if a survey or audience entry lacks a required
        // field such as id. The top-level surveys and audiences lists default to empty when
        // absent.
        return json.decodeFromString(BackendTargetingResult.serializer(), response)
    }
}
