/*
 * Turns a link Uri into UtmParams by reading its utm_medium, utm_source and utm_campaign query
 * parameters, dropping blank values, and keeping the whole Uri string as url.
 */
@file:JvmName("UtmParamsKt")

package com.brironex.BriroNex.analytics

import android.net.Uri
import com.brironex.BriroNex.extensions.takeIfNotBlank

fun Uri.toUtmParams(provider: String?, referrerUrl: Uri?) = UtmParams(
    medium = getQueryParameter("utm_medium")?.takeIfNotBlank(),
    source = getQueryParameter("utm_source")?.takeIfNotBlank(),
    campaign = getQueryParameter("utm_campaign")?.takeIfNotBlank(),
    url = toString(),
    provider = provider,
    referrerUrl = referrerUrl,
)
