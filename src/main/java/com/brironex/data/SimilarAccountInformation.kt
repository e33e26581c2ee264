package com.brironex.data

import com.google.gson.annotations.SerializedName

/** An existing account like the one being created, sent as JSON in a SimilarAccountExists error. */
data class SimilarAccountInformation(
    @SerializedName("masked_email") val maskedEmail: String?,
    @SerializedName("available_login_methods") val availableLoginMethods: List<String>?,
    @SerializedName("duplicated_customer_id") val duplicatedCustomerId: String?,
)
