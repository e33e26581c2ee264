/*
 * Screen orientation; fromString matches entry names ignoring case and gives null for anything
 * else.
 */
package com.talsano.surveys.core.models

enum class ScreenOrientation {
    PORTRAIT, LANDSCAPE;

    companion object {
        fun fromString(value: String): ScreenOrientation? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
