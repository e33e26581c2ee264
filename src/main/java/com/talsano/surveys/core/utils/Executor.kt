package com.talsano.surveys.core.utils

/** Runs SDK work on the SDK's own thread. */
fun interface Executor {
    fun post(block: () -> Unit)
}
