package com.talsano.surveys.utils

object FeatureFlags {
    /** EXISTS / DOES_NOT_EXIST audience operators; off until the SDK's configuration turns them on. */
    @Volatile
    var areExtendedAudienceOperatorsEnabled: Boolean = false
}
