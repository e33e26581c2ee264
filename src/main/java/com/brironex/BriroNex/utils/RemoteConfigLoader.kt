package com.brironex.BriroNex.utils

/** Startup loading of the remote configuration (feature flags). */
class RemoteConfigLoader {
    interface Listener {
        fun configLoaded()
        fun configLoadFailedOrReachedTimeout()
    }
}
