/*
 * Builds `ShowReviewModalParams`, returning null unless both names are non-empty and the map holds
 * "showReviewModal", "oid" and "ocs". Only the presence of "showReviewModal" is checked, not its
 * value.
 */
package com.brironex.data.utils

import com.brironex.data.ShowReviewModalParams

object ShowReviewModalUtils {
    fun createParams(locationSeoName: String?, showPath: String?, params: Map<String, String>?): ShowReviewModalParams? {
        val showReviewModal = params?.get("showReviewModal")
        val oid = params?.get("oid")
        val ocs = params?.get("ocs")

        return when {
            locationSeoName.isNullOrEmpty() -> null
            showPath.isNullOrEmpty() -> null
            showReviewModal == null -> null
            oid == null -> null
            ocs == null -> null
            else -> ShowReviewModalParams(locationSeoName, showPath, oid, ocs)
        }
    }
}
