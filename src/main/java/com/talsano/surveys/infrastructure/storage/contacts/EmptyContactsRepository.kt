/*
 * Implements ContactsRepository with no storage or network behind it. Writes and lifecycle calls
 * do nothing, targeting is reported as not allowed, both state properties start as UNKNOWN and
 * hold whatever is assigned, and the targeting check throws.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.infrastructure.network.contacts.BackendTargetingResult
import com.talsano.surveys.traits.UserTrait

internal class EmptyContactsRepository : ContactsRepository {

    /**
     * Never reassigned, so isBackendTargetingAllowed() always returns false.
     */
    private var isBackendTargetingAllowed = false
    override var authenticationEnforcement: AuthenticationEnforcement = AuthenticationEnforcement.UNKNOWN
    override var backendTargetingState: BackendTargetingState = BackendTargetingState.UNKNOWN

    override fun isBackendTargetingAllowed(): Boolean {
        return isBackendTargetingAllowed
    }

    override suspend fun checkBackendTargeting(
        surveyIds: List<String>,
        audienceIds: List<Long>
    ): BackendTargetingResult {
        // UnsupportedOperationException is not the IOException the interface declares, so a catch
        // for IOException alone does not stop it.
        throw UnsupportedOperationException()
    }

    override fun addSurveyInteraction(interaction: ContactAction.SurveyInteraction.Interaction) {}

    override fun updateUserTraits(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>) {}

    override fun init() {}

    override fun clear() {}
}
