package com.talsano.surveys.targeting

/**
 * This TimeIntervalTargeting does nothing: start and clear are no-ops, and the stored callback is
 * never invoked.
 */
internal class DisabledTimeIntervalTargeting : TimeIntervalTargeting {
    private var onTimePassed: () -> Unit = {}

    override fun setOnTimePassed(onTimePassed: () -> Unit) {
        this.onTimePassed = onTimePassed
    }

    override fun start() {}

    override fun clear() {}
}
