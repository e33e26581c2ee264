/*
 * Passes when a user_id trait that has not been cleared is present and that presence equals
 * values[0], so values must not be empty. Exclude inverts the result; for example, values [false]
 * with no user_id passes, or fails if exclude is set.
 */
package com.talsano.surveys.core.targeting.audience

import com.talsano.surveys.core.targeting.provider.CoreUserTraitsProvider

class KnownUserAudienceFilter(
    private val values: List<Boolean>,
    private val exclude: Boolean,
    private val userTraitsProvider: CoreUserTraitsProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val isSatisfied = userTraitsProvider.provideCoreUserTraits()
            .any { userTrait ->
                userTrait.key == "user_id" &&
                        !userTrait.hasClearedValue()
            } == values[0]

        return if (exclude) !isSatisfied else isSatisfied
    }
}
