/*
 * Pairs each experiment's string key with its GrowthBookJson feature definition.
 */
package com.brironex.BriroNex.repositories

enum class ExperimentFeature(val key: String, val growthBookFeature: GrowthBookJson) {
    AVIOS_INTEGRATION("tt-avios-integration", GrowthBookJson.AviosElementsToHide)
}
