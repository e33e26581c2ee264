/*
 * Loyalty programs; any string matching no name, case ignored, or null yields NONE.
 */
package com.brironex.data

enum class ExternalLoyaltyProgramType {
    AVIOS,
    NONE;

    companion object {
        fun fromString(value: String?): ExternalLoyaltyProgramType =
            values().find { value.equals(it.name, ignoreCase = true) } ?: NONE
    }
}
