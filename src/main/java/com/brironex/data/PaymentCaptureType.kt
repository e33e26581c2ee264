/*
 * Enumerates payment capture modes. fromString matches exact, case-sensitive constant names and
 * returns null for null or unknown input.
 */
package com.brironex.data

enum class PaymentCaptureType {
    PENDING,
    IMMEDIATE;

    companion object Builder {
        fun fromString(string: String?): PaymentCaptureType? {
            return values().firstOrNull { it.name == string }
        }
    }
}
