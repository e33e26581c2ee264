/*
 * Maps violation keys to enum constants; fromString returns the constant whose key equals the
 * input exactly, or null for unknown or null input.
 */
package com.brironex.BriroNex.helpers

enum class SelectedSeatsViolation(private val violationString: String) {
    NO_ORPHAN_SEATS("noOrphanSeats"),
    CONSECUTIVE_SEATS("consecutiveSeats")
    ;

    companion object {
        fun fromString(string: String?): SelectedSeatsViolation? = values().firstOrNull { string == it.violationString }
    }
}
