/*
 * Tracks the set of screens the user is currently on. Every enter, leave or clear sends the whole
 * new set to screensObservable's observers.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Observable

internal class CurrentScreensStore {

    private val screensObservable: Observable<Set<String>> = BehaviourObservable()
    private var currentScreens: Set<String> = setOf()

    fun userEntersScreen(screen: String) {
        // Sets are immutable, so += builds a new set and each notification carries its own set.
        // Entering a screen that is already present still notifies, with an unchanged set.
        currentScreens += screen
        screensObservable.notifyObservers(currentScreens)
    }

    fun userLeavesScreen(screen: String) {
        currentScreens -= screen
        screensObservable.notifyObservers(currentScreens)
    }

    fun clear() {
        currentScreens = setOf()
        screensObservable.notifyObservers(currentScreens)
    }

    fun observeCurrentScreens(): Observable<Set<String>> {
        return screensObservable
    }
}
