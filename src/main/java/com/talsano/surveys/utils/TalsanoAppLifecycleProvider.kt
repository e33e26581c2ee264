/*
 * Reports whether the app process is foreground, both by reading ProcessLifecycleOwner's current
 * state on demand and by pushing FOREGROUND or BACKGROUND to observers on the process's onStart
 * and onStop. The observer is registered in init, and androidx Lifecycle requires addObserver on
 * the main thread, so the constructor must run there.
 */
package com.talsano.surveys.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.talsano.surveys.helpers.Observable

internal class TalsanoAppLifecycleProvider : AppLifecycleProvider, DefaultLifecycleObserver {
    private val lifecycleObservable = Observable<AppLifecycleState>()

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * STARTED or RESUMED counts as foreground; CREATED or earlier counts as background.
     */
    override fun getCurrentState(): AppLifecycleState =
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            AppLifecycleState.FOREGROUND
        } else {
            AppLifecycleState.BACKGROUND
        }

    override fun observeLifecycleChanges(): Observable<AppLifecycleState> = lifecycleObservable

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        lifecycleObservable.notifyObservers(AppLifecycleState.FOREGROUND)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        lifecycleObservable.notifyObservers(AppLifecycleState.BACKGROUND)
    }
}
