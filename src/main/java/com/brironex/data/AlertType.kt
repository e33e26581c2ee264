/*
 * Alert kinds with display names and numeric values; fromString needs an exact, case-sensitive
 * display name and returns null otherwise.
 */
package com.brironex.data

enum class AlertType(val displayName: String, val value: Int) {
    RUSH("RUSH", 1),
    REGULAR("REGULAR", 2),
    LOTTERY("LOTTERY", 3),
    OFFER("OFFER", 4);

    companion object {
        fun fromString(name: String?): AlertType? = entries.find { it.displayName == name }
    }
}
