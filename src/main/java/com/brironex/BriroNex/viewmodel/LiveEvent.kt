/*
 * Wraps each observer so it receives only values set after it subscribed, each one once. Every set
 * marks all wrappers pending, and a wrapper forwards a value only while its flag is up, then
 * clears it.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** LiveData for one-off events: each value set reaches every observer once, and is not replayed. */
class LiveEvent<T> : MutableLiveData<T>() {
    /**
     * Holds one wrapper per registration, so the same observer registered twice gets two wrappers.
     */
    private val wrappers = mutableListOf<ObserverWrapper<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A new wrapper starts with no pending value, so the value LiveData replays on attach is
        // dropped.
        val wrapper = ObserverWrapper(observer)
        wrappers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        wrappers.add(wrapper)
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val iterator = wrappers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            // LiveData itself removes by wrapper when an owner is destroyed, while callers remove
            // by the original observer, so both are matched. Only the first match is removed.
            if (wrapper === observer || wrapper.observer === observer) {
                iterator.remove()
                super.removeObserver(wrapper)
                return
            }
        }
        super.removeObserver(observer)
    }

    override fun setValue(value: T?) {
        // postValue also ends in setValue on the main thread, so posted values get flagged too. An
        // observer that is inactive keeps its flag and receives the value once it becomes active.
        wrappers.forEach { it.pending = true }
        super.setValue(value)
    }

    private class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {
        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
