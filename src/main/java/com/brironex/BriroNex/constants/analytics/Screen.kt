/*
 * Sealed base for analytics screen names; each subclass supplies its label as name.
 */
package com.brironex.BriroNex.constants.analytics

sealed class Screen(val name: String) {
    object Checkout : Screen("Checkout")
}
