package com.brironex.BriroNex.helpers

import android.net.Uri

/** True for an https URL on the BriroNex domain or one of its subdomains. */
fun isTrustedBriroNexWebUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    val host = uri.host?.lowercase() ?: return false
    return uri.scheme.equals("https", ignoreCase = true) && (host == "brironex.com" || host.endsWith(".brironex.com"))
}
