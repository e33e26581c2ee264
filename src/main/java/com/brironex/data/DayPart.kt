/*
 * Performance time of day; fromString ignores case but throws IllegalArgumentException for null or
 * unknown text.
 */
package com.brironex.data

enum class DayPart {
    MATINEE,
    EVENING;

    companion object {
        @Throws(IllegalArgumentException::class)
        fun fromString(value: String?): DayPart {
            // Null is rejected up front, so "evening" gives EVENING while null or "night" throws.
            if (value == null) {
                throw IllegalArgumentException("DayPart can't be created from null")
            }

            return values().firstOrNull { value.equals(it.name, ignoreCase = true) }
                ?: throw IllegalArgumentException("$value is not a valid DayPart")
        }
    }
}
