/*
 * Logs a message at four levels through Timber, appending any properties to the message text.
 */
package com.brironex.BriroNex.utils.log

import timber.log.Timber

/** The app's structured log: a message with optional properties, written through Timber. */
object TTLogger {
    fun debug(message: String, properties: Map<String, Any?> = emptyMap()) = Timber.d(format(message, properties))

    fun info(message: String, properties: Map<String, Any?> = emptyMap()) = Timber.i(format(message, properties))

    fun warn(message: String, properties: Map<String, Any?> = emptyMap()) = Timber.w(format(message, properties))

    /**
     * The throwable is optional and goes to Timber as given, null included.
     */
    fun error(message: String, throwable: Throwable? = null, properties: Map<String, Any?> = emptyMap()) =
        Timber.e(throwable, format(message, properties))

    /**
     * The properties use the map's own toString, so message "Loaded" with count 3 becomes "Loaded
     * {count=3}". An empty map leaves the message unchanged.
     */
    private fun format(message: String, properties: Map<String, Any?>) =
        if (properties.isEmpty()) message else "$message $properties"
}
