/*
 * Marketing channels that Gson writes in lowercase; fromString ignores case, so "SMS" and "sms"
 * both give SMS, and defaults to EMAIL.
 */
package com.brironex.data

import com.google.gson.annotations.SerializedName

enum class MarketingMedium {
    @SerializedName("email") EMAIL,
    @SerializedName("push") PUSH,
    @SerializedName("sms") SMS;

    companion object {
        fun fromString(type: String?): MarketingMedium =
            entries.find { it.name.equals(type, ignoreCase = true) } ?: EMAIL
    }
}
