package com.brironex.BriroNex.helpers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.brironex.BriroNex.repositories.GrowthBookBoolean

/**
 * Refreshes the Alert Hub sources each time the app process comes to the foreground.
 *
 * Fires on every `ON_START`, cold start included.
 */
internal object AlertHubForegroundHook {

    @Volatile
    private var registered = false

    /**
     * Registers the process lifecycle observer. Only the first call registers; later calls do nothing.
     */
    fun initialize() {
        // The flag is checked and set under the lock so that concurrent callers cannot both add
        // the observer. The observer is added outside the lock.
        synchronized(this) {
            if (registered) return
            registered = true
        }
        // Lifecycle observers must be added on the main thread. An observer added after the
        // process has started gets `onStart` straight away, which is how the cold start is
        // covered.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    /** Refreshes the Iterable source and runs the foreground event-alert check when the Alert Hub flag is on. */
    fun refreshNow() {
        if (!GrowthBookBoolean.EnableAlertHub.isEnabled()) return
        AlertHubIterableSource.getInstance().refresh()
        EventAlertChecker.getInstance().checkOnForeground()
    }

    private val observer = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = refreshNow()
    }
}
