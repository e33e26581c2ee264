/*
 * Defines each kind of contact update as a subclass of one serializable sealed class, so
 * kotlinx.serialization can write a stored action with its kind and read it back as the right
 * subclass. Every kind carries userId, userKey and respondentUuid.
 */
package com.talsano.surveys.entities.models

import kotlinx.serialization.Serializable

/** A contact update waiting to be sent to the contacts API; stored as JSON until it is sent. */
@Serializable
sealed class ContactAction {
    @Serializable
    data class VerifyUser(val userId: String, val userKey: String, val respondentUuid: String) : ContactAction()

    /**
     * One action sets every key-value pair in attributes together.
     */
    @Serializable
    data class SetAttributes(
        val userId: String,
        val userKey: String,
        val respondentUuid: String,
        val attributes: List<Attribute>,
    ) : ContactAction() {
        /**
         * createdAt is optional here, unlike the required createdAt of InvokeEvent and
         * Interaction.
         */
        @Serializable
        data class Attribute(val key: String, val value: String, val createdAt: Long?)
    }

    /**
     * isScheduled has a default of false, so JSON written without that key still decodes.
     */
    @Serializable
    data class InvokeEvent(
        val userId: String,
        val userKey: String,
        val respondentUuid: String,
        val name: String,
        val createdAt: Long,
        val isScheduled: Boolean = false,
    ) : ContactAction()

    @Serializable
    data class SurveyInteraction(
        val userId: String,
        val userKey: String,
        val respondentUuid: String,
        val interactions: List<Interaction>,
    ) : ContactAction() {
        /** type is "displayed", "closed" or "completed". */
        @Serializable
        data class Interaction(val surveyId: String, val type: String, val createdAt: Long)
    }
}
