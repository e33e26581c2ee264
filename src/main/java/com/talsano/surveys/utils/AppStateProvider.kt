package com.talsano.surveys.utils

import com.talsano.surveys.helpers.Observable

enum class AppLifecycleState { FOREGROUND, BACKGROUND }

interface AppLifecycleProvider {
    fun getCurrentState(): AppLifecycleState
    fun observeLifecycleChanges(): Observable<AppLifecycleState>
}

data class AppState(val isNetworkAvailable: Boolean, val isForeground: Boolean)

interface AppStateProvider {
    fun getCurrentState(): AppState
    fun observeAppStateChanges(): Observable<AppState>
}
