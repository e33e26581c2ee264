package com.brironex.BriroNex.utils

/** What a product page needs to show its rush card. */
class RushData(val isLoggedIn: Boolean, private val isRushUnlocked: Boolean, private val rushState: RushState?) {
    fun isUnlocked() = isRushUnlocked
    fun getRushState() = rushState
}
