/*
 * Sign-in methods, each carrying its own name as a string value.
 */
package com.brironex.data

enum class AuthMethod(val value: String) {
    GMAIL("GMAIL"),
    OTP("OTP"),
    APPLE("APPLE"),
}
