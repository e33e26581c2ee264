/*
 * Icon choices for hero badges; fromString matches names ignoring case and returns DEFAULT for
 * null or unknown values.
 */
package com.brironex.data

enum class HeroBadgeIconType {
    DEFAULT,
    WICKED_WITCH;

    companion object {
        fun fromString(value: String?): HeroBadgeIconType =
            HeroBadgeIconType.values().find { value.equals(it.name, ignoreCase = true) } ?: DEFAULT
    }
}
