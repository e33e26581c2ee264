package com.brironex.BriroNex.devconsole

/**
 * Developer overrides of the app's behaviour; a release build overrides nothing.
 */
interface DevConsole {
    /** Whether the API address points at a local server. */
    fun isOverrideApiAddressLocal(): Boolean
}
