package com.brironex.data

enum class MarketingConsentStatus {
    // Default status type when the user hasn't made a choice yet
    UNDETERMINED,
    GRANTED,
    DENIED;

    companion object {
        /**
         * JvmStatic lets Java call this without Companion. Null or unknown values become
         * UNDETERMINED.
         */
        @JvmStatic
        fun fromString(value: String?): MarketingConsentStatus =
            values().find { value.equals(it.name, ignoreCase = true) } ?: UNDETERMINED

        @JvmStatic
        fun fromBoolean(accepted: Boolean): MarketingConsentStatus =
            if (accepted) MarketingConsentStatus.GRANTED else MarketingConsentStatus.DENIED
    }
}
