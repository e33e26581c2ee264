/*
 * Compares the provider's current orientation with the configured orientation names and inverts
 * the outcome when exclude is set.
 */
package com.talsano.surveys.core.targeting.audience

import com.talsano.surveys.core.models.ScreenOrientation
import com.talsano.surveys.core.providers.ScreenOrientationProvider

class ScreenOrientationAudienceFilter(
    private val values: List<String>,
    private val exclude: Boolean,
    private val screenOrientationProvider: ScreenOrientationProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val currentScreenOrientation = screenOrientationProvider.getCurrentOrientation()

        // Values for which fromString returns null are dropped. If every value is dropped the list
        // is empty, so the filter fails, or passes when exclude is set.
        val screenOrientations = values.mapNotNull { value -> ScreenOrientation.fromString(value) }
        val isSatisfied = currentScreenOrientation in screenOrientations
        return if (exclude) !isSatisfied else isSatisfied
    }
}
