package com.brironex.BriroNex.utils

import android.content.Context

object LocalFeatureFlagUtils {

    /**
     * @param context - the current context
     * @param featureFlag
     * @return true if the feature is to be enabled
     */
    @JvmStatic
    fun isFeatureEnabled(context: Context, featureFlag: Int, enable: Boolean): Boolean {
        // Returns enable as given; context and featureFlag are not read.
        return enable
    }
}
