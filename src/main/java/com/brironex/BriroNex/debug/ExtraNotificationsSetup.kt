package com.brironex.BriroNex.debug

/**
 * An object, so callers reach it without creating or holding an instance.
 */
object ExtraNotificationsSetup {

    // No-op in this build.
    fun setShowNotifications(show: Boolean) {
    }

}
