/*
 * Declares contact storage operations: recording survey interactions, pushing trait changes
 * together with the previously saved traits, gating and running backend targeting checks, and init
 * and clear hooks.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.infrastructure.network.contacts.BackendTargetingResult
import com.talsano.surveys.traits.UserTrait
import java.io.IOException

internal interface ContactsRepository {
    fun addSurveyInteraction(interaction: ContactAction.SurveyInteraction.Interaction)
    /**
     * Takes the saved list beside the new one, the same pair that LogoutUtils compares.
     */
    fun updateUserTraits(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>)
    fun isBackendTargetingAllowed(): Boolean
    var authenticationEnforcement: AuthenticationEnforcement
    var backendTargetingState: BackendTargetingState

    /**
     * The targeting check suspends and may throw IOException, so callers must handle that failure.
     */
    @Throws(IOException::class)
    suspend fun checkBackendTargeting(
        surveyIds: List<String>,
        audienceIds: List<Long>
    ): BackendTargetingResult

    fun init()
    fun clear()
}
