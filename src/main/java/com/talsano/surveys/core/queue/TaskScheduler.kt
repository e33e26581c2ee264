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

    var isEnabled: Boolean

    var onLogMessage: (String) -> Unit

    /**
     * Unschedules all tasks.
     */
    fun clear()
}
