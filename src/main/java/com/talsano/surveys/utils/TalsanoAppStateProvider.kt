/*
 * Merges network availability and foreground state into one AppState and republishes it whenever
 * either source notifies. Subscriptions start in init, so changes before construction are never
 * emitted, and nothing is emitted until the first change after it.
 */
package com.talsano.surveys.utils

import com.talsano.surveys.helpers.NetworkStateProvider
import com.talsano.surveys.helpers.Observable

internal class TalsanoAppStateProvider(
    private val networkStateProvider: NetworkStateProvider,
    private val appLifecycleProvider: AppLifecycleProvider
) : AppStateProvider {
    private val appStateObservable: Observable<AppState> = Observable()

    init {
        networkStateProvider.observeNetworkChanges().addObserver {
            emitCurrentState()
        }

        appLifecycleProvider.observeLifecycleChanges().addObserver {
            emitCurrentState()
        }
    }

    override fun getCurrentState(): AppState {
        val currentNetworkState = networkStateProvider.isNetworkAvailable()
        val currentAppLifecycleState = appLifecycleProvider.getCurrentState()

        return AppState(
            isNetworkAvailable = currentNetworkState,
            isForeground = currentAppLifecycleState == AppLifecycleState.FOREGROUND
        )
    }

    override fun observeAppStateChanges(): Observable<AppState> = appStateObservable

    /**
     * The notified value is ignored; both sources are re-read so each emitted AppState reflects
     * both current values.
     */
    private fun emitCurrentState() {
        appStateObservable.notifyObservers(getCurrentState())
    }
}
