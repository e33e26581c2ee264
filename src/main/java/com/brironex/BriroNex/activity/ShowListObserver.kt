package com.brironex.BriroNex.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Forwards every value to the wrapped function; equality and hash follow that function.
class ShowListObserver(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any observer adapter wrapping the same function counts as equal, so two wrappers of one
     * lambda are interchangeable.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
