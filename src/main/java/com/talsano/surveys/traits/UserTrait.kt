package com.talsano.surveys.traits

/** A user attribute; throttledToMs is set while a quick re-update of the trait is held back. */
data class UserTrait(
    val key: String,
    val value: String,
    val timestampMs: Long? = System.currentTimeMillis(),
    var throttledToMs: Long? = null,
) {
    fun hasClearedValue(): Boolean = value.isEmpty()
}
