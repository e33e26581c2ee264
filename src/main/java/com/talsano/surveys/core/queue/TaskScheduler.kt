package com.talsano.surveys.core.queue

/**
 * Task scheduler for execution of delayed tasks
 */
interface TaskScheduler {
    /**
     * Convenience overload that wraps the single task in a one-element list for the batch
     * overload.
     */
    fun schedule(task: QueueTask) {
        schedule(listOf(task))
    }

    fun schedule(tasks: List<QueueTask>)

    fun setEnabled(enabled: Boolean)

    fun setOnLogMessage(callback: ((String) -> Unit)?)

    /**
     * Unschedules all tasks.
     */
    fun clear()
}
