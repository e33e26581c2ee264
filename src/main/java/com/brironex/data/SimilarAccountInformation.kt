package com.brironex.data

/** An existing account like the one being created, sent as JSON in a SimilarAccountExists error. */
data class SimilarAccountInformation(
    val maskedEmail: String?,
    val availableLoginMethods: List<String>?,
    val duplicatedCustomerId: String?,
)
