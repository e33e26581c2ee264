/*
 * Passes when the configured values contain the platform string exactly, case included, and
 * exclude inverts the outcome.
 */
package com.talsano.surveys.core.targeting.audience

class PlatformAudienceFilter(
    private val values: List<String>,
    private val exclude: Boolean,
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val satisfied = values.contains(currentPlatform)

        return if (exclude) !satisfied else satisfied
    }
}
