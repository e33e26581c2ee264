/*
 * Formats a locale as "en-US", or as "en" when the country is empty.
 */
package com.brironex.BriroNex.utils

import java.util.Locale

fun Locale.getShortCode(): String = if (country.isNotEmpty()) "$language-$country" else language
