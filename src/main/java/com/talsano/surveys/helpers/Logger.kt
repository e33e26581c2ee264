/*
 * Wraps Android's Log under one tag and drops every message while isEnabled is false. isEnabled is
 * a var, so logging can be switched on or off at any time. The class and its methods are open and
 * can be overridden.
 */
package com.talsano.surveys.helpers

import android.util.Log

/** SDK log; silent unless enabled. */
open class Logger(var isEnabled: Boolean = false) {
    open fun log(message: String) {
        if (isEnabled) Log.d(TAG, message)
    }

    open fun warning(message: String) {
        if (isEnabled) Log.w(TAG, message)
    }

    open fun logException(message: String, exception: Exception) {
        if (isEnabled) Log.e(TAG, message, exception)
    }

    private companion object {
        const val TAG = "Talsano"
    }
}
