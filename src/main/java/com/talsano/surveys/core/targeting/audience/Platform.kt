/*
 * Fixed platform name that PlatformAudienceFilter looks for in its configured values.
 */
package com.talsano.surveys.core.targeting.audience

internal val currentPlatform: String = "android"
