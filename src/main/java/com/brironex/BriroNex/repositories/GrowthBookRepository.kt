/*
 * Reads feature flags as boolean, number or JSON values, stores attributes, and reloads flags with
 * a completion callback.
 */
package com.brironex.BriroNex.repositories

import org.json.JSONObject

interface GrowthBookRepository {
    fun getFeatureValue(feature: GrowthBookBoolean): Boolean
    fun getFeatureValue(feature: GrowthBookNumber): Double
    fun getFeatureValue(feature: GrowthBookJson): JSONObject
    fun addAttributes(attributes: Map<String, Any>)
    fun refreshFeatures(onDone: Runnable)
}
