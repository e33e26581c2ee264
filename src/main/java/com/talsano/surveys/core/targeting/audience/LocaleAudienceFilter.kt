/*
 * Matches the device language, reduced to two parts by LocaleUtils, against any configured locale,
 * and inverts the result when exclude is set. Each configured value is tried three ways in order:
 * case-insensitive equality, a bare language against a regional device locale, then Chinese script
 * or region matching through LocaleUtils variant sets.
 */
package com.talsano.surveys.core.targeting.audience

import com.talsano.surveys.core.providers.LocaleProvider
import com.talsano.surveys.core.utils.LocaleUtils

class LocaleAudienceFilter(
    private val values: List<String>,
    private val exclude: Boolean,
    private val localeProvider: LocaleProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val deviceLocale = LocaleUtils.getTwoPartLocale(localeProvider.getDeviceLanguage())

        val matches = values.any { configuredValue ->
            matchesExactly(configuredValue, deviceLocale) ||
                    matchesLanguage(configuredValue, deviceLocale) ||
                    matchesChineseVariant(configuredValue, deviceLocale)
        }

        return if (exclude) !matches else matches
    }

    fun matchesExactly(expectedLocale: String, currentLocale: String): Boolean =
        expectedLocale.lowercase() == currentLocale.lowercase()

    fun String.hasRegion(): Boolean = contains("-")

    /**
     * A configured bare language matches any region of it: "en" matches device "en-GB". A
     * configured "en-US" never matches here because it has a region, and a device locale without a
     * hyphen is left to matchesExactly.
     */
    fun matchesLanguage(expectedLocale: String, currentLocale: String): Boolean =
        currentLocale.hasRegion() &&
                !expectedLocale.hasRegion() &&
                currentLocale.substringBefore("-")
                    .lowercase() == expectedLocale.lowercase()

    fun matchesChineseVariant(expectedLocale: String, currentLocale: String): Boolean {
        if (!expectedLocale.startsWith("zh")) {
            return false
        }

        val cleanDeviceLang = currentLocale.lowercase()
        val cleanTargetLang = expectedLocale.lowercase()

        // "zh-tw" and "zh-hant" accept devices in the traditional variant set, and "zh" and
        // "zh-hans" accept the simplified set. Any other zh value, such as "zh-cn", matches only
        // through exact comparison.
        return when (cleanTargetLang) {
            "zh-tw", "zh-hant" -> LocaleUtils.traditionalChineseVariants
                .contains(cleanDeviceLang)

            "zh", "zh-hans" -> LocaleUtils.simplifiedChineseVariants
                .contains(cleanDeviceLang)

            else -> false
        }
    }
}
