package com.talsano.surveys.core.queue

import kotlin.coroutines.coroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

/**
 * Runs queued tasks in order on a background scope; one coroutine reads queueOperations so Add,
 * Retry and Clear are applied one at a time, and a second coroutine performs a run each time a
 * trigger arrives.
 */
internal class TalsanoTaskScheduler(
    private val backoffStrategy: BackoffStrategy,
    private val dispatcher: CoroutineDispatcher,
) : TaskScheduler {

    constructor() : this(
        backoffStrategy = BackoffStrategy.DEFAULT,
        dispatcher = Dispatchers.IO
    )

    /**
     * Only a change from disabled to enabled asks for a run, so tasks held back while disabled
     * resume; disabling only makes runCurrentTasks stop at its next check.
     */
    override var isEnabled: Boolean by Delegates.observable(true) { _, old, new ->
        if (!old && new) {
            queueOperations.trySend(QueueOperation.Retry)
        }
    }

    override var onLogMessage: (String) -> Unit = {}
    /**
     * Unlimited capacity means trySend from these non-suspending callers does not drop an
     * operation.
     */
    private val queueOperations = Channel<QueueOperation>(Channel.UNLIMITED)
    /**
     * Holds at most one pending trigger, so triggers sent while a run is in progress collapse into
     * a single follow-up run.
     */
    private val runTriggers = Channel<Unit>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val mutex = Mutex()
    /**
     * The list is replaced under the mutex rather than mutated, so the snapshot taken by
     * runCurrentTasks stays unchanged while tasks are added or removed.
     */
    private var tasks: List<QueueTask> = emptyList()
    private var consecutiveFailures = 0
    private var tasksExecutionJob: Job? = null

    private val coroutineScope: CoroutineScope = CoroutineScope(
        context = dispatcher + SupervisorJob()
    )

    init {
        initialize()
    }

    private fun initialize() {
        observeQueueOperations()
        observeRunTriggers()
    }

    private fun observeQueueOperations() {
        coroutineScope.launch {
            for (operation in queueOperations) {
                when (operation) {
                    is QueueOperation.Add -> {
                        addTasks(operation.tasks)
                        runTriggers.trySend(Unit)
                    }
                    is QueueOperation.Retry -> runTriggers.trySend(Unit)
                    QueueOperation.Clear -> cleanup()
                }
            }
        }
    }

    private fun observeRunTriggers() {
        tasksExecutionJob = coroutineScope.launch {
            for (operation in runTriggers) {
                runCurrentTasks()
            }
        }
    }

    override fun schedule(tasks: List<QueueTask>) {
        queueOperations.trySend(
            QueueOperation.Add(tasks)
        )
    }

    private suspend fun runCurrentTasks() {
        if (!isEnabled) {
            log(message = "TaskScheduler: disabled, skipping execution")
            return
        }

        log(message = "TaskScheduler: running tasks")
        var failed = false

        // Tasks added during this run are not in the snapshot; the trigger sent with their Add
        // starts another run for them.
        val currentTasks = mutex.withLock {
            tasks
        }

        for (task in currentTasks) {
            // While executing task TaskScheduler should check if there is an ongoing request to disable the scheduling
            if (!isEnabled) {
                break
            }

            val success = runSafely(task)

            // A false result stops the run and leaves this task and all later ones queued for the
            // retry.
            if (!success) {
                failed = true
                break
            }

            // Removes only the first element equal to task, so an equal task scheduled again stays
            // queued.
            removeTask(task)
            yield()
        }

        if (!failed) {
            consecutiveFailures = 0
            return
        }

        consecutiveFailures += 1
        applyBackoffStrategy()
    }

    private suspend fun addTasks(tasks: List<QueueTask>) {
        mutex.withLock {
            this.tasks = this.tasks + tasks
        }
    }

    private suspend fun clearTasks() {
        mutex.withLock {
            this.tasks = emptyList()
        }
    }

    private suspend fun removeTask(task: QueueTask) {
        mutex.withLock {
            tasks = tasks - task
        }
    }

    // A task that throws counts as completed, so it is dropped from the queue
    private suspend fun runSafely(task: QueueTask): Boolean =
        try {
            task.run()
        } catch (e: Exception) {
            // Rethrows when this coroutine has been cancelled, for example by cleanup, so the
            // cancellation is not logged and treated as a completed task.
            coroutineContext.ensureActive()
            log(message = "TaskScheduler: exception when executing task - ${e.message.orEmpty()}")
            true
        }

    private suspend fun applyBackoffStrategy() {
        // consecutiveFailures is already incremented, so the first failure asks for the delay for
        // 1.
        val delayMillis = backoffStrategy.getDelayMillis(consecutiveFailures)

        // A negative delay ends retrying; the queue then waits for the next Add or for scheduling
        // to be re-enabled.
        if (delayMillis < 0) {
            return
        }

        log(
            message = "TaskScheduler: applying backoff delay of $delayMillis ms " +
                "after $consecutiveFailures failure(s)"
        )

        // The delay suspends the run-trigger coroutine, so no other run starts meanwhile; if the
        // delay for 2 failures is 2000, it waits 2 s and then queues a Retry.
        if (delayMillis > 0) {
            delay(delayMillis)
        }

        queueOperations.trySend(QueueOperation.Retry)
    }

    override fun clear() {
        queueOperations.trySend(QueueOperation.Clear)
    }

    private suspend fun cleanup() {
        // Any run in progress is cancelled and awaited before the list is emptied, so it cannot
        // run or remove tasks afterwards; the loop is then started again because the cancelled job
        // no longer reads runTriggers.
        tasksExecutionJob?.cancelAndJoin()
        clearTasks()
        consecutiveFailures = 0
        observeRunTriggers()
    }

    private fun log(message: String) = onLogMessage.invoke(message)

    /**
     * Messages for the queueOperations loop; Add appends its tasks to the end of the queue.
     */
    private sealed interface QueueOperation {
        data class Add(val tasks: List<QueueTask>) : QueueOperation
        data object Clear : QueueOperation
        data object Retry : QueueOperation
    }
}
