package com.brironex.BriroNex.repositories

/** Plain-data form of a TransactionalMessage, as stored in preferences. */
data class PersistedMessage(
    val iterableMessageId: String,
    val campaignId: Int?,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val ctaUrl: String?,
    val alertType: String,
    val rewardsTierId: Int?,
    val createdAtMs: Long,
    val expiresAtMs: Long?,
)
