package com.brironex.BriroNex.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Forwards every value to the wrapped function; equality and hash follow that function.
class ShowtimeSelectionObserver(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any observer adapter around the same function, so separate wrappers of one lambda
     * match each other.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
