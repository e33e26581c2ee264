/*
 * Adapts a plain function into a lifecycle Observer by passing each changed value to it.
 */
package com.brironex.BriroNex.presenters

import androidx.lifecycle.Observer

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) = function.invoke(t)
}
