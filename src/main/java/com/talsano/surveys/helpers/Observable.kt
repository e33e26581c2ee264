/*
 * A minimal observer pattern. Observers sit in a copy-on-write list, so each notification iterates
 * over a snapshot, and observers can be added or removed while a notification runs.
 */
package com.talsano.surveys.helpers

import java.util.concurrent.CopyOnWriteArrayList

open class Observable<T> {
    fun interface Observer<T> {
        fun update(value: T)
    }

    private val observers = CopyOnWriteArrayList<Observer<T>>()

    /**
     * addIfAbsent keeps one registration per observer, so adding the same observer twice does not
     * make it notified twice.
     */
    open fun addObserver(observer: Observer<T>) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }

    open fun notifyObservers(value: T) {
        observers.forEach { it.update(value) }
    }
}

/** Replays the last value to each new observer. */
class BehaviourObservable<T> : Observable<T>() {
    /**
     * NONE marks "no value yet", so a null T is still replayed. Volatile makes the latest value
     * visible across threads.
     */
    @Volatile
    private var last: Any? = NONE

    override fun addObserver(observer: Observer<T>) {
        super.addObserver(observer)
        val value = last
        @Suppress("UNCHECKED_CAST")
        if (value !== NONE) observer.update(value as T)
    }

    override fun notifyObservers(value: T) {
        last = value
        super.notifyObservers(value)
    }

    private object NONE
}
