/*
 * Audience filter that passes on exactly what the backend targeting result provider reports for
 * its fixed audience id.
 */
package com.talsano.surveys.core.targeting.audience

import com.talsano.surveys.core.targeting.backend.BackendTargetingResultProvider

class BackendTargetingAudienceFilter(
    private val audienceId: Long,
    private val backendTargetingResultProvider: BackendTargetingResultProvider,
): AudienceFilter {
    override fun isSatisfied(): Boolean {
        return backendTargetingResultProvider.isAudienceSatisfied(audienceId)
    }
}
