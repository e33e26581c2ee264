/*
 * Registers a default-network callback once, at construction, and forwards each available or lost
 * event to an Observable as true or false. isNetworkAvailable instead reads the active network
 * each time it is called.
 */
package com.talsano.surveys.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Reports whether the device has a network and notifies on each change. */
class NetworkStateProvider(context: Context) {
    /**
     * If getSystemService returns null, no callback is registered and isNetworkAvailable is always
     * false.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * A plain Observable, so an observer added later gets nothing until the next change.
     */
    private val observable = Observable<Boolean>()

    init {
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = observable.notifyObservers(true)
            override fun onLost(network: Network) = observable.notifyObservers(false)
        })
    }

    fun isNetworkAvailable(): Boolean = connectivityManager?.activeNetwork != null

    fun observeNetworkChanges(): Observable<Boolean> = observable
}
