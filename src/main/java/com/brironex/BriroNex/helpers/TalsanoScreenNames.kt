package com.brironex.BriroNex.helpers

/** Names of screens reported to the survey SDK by hand rather than by ActivityBase. */
object TalsanoScreenNames {
    private const val PREFIX = "Android_"

    fun prefixed(name: String) = PREFIX + name
}
