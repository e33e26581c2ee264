/*
 * Parses an invite's status text and turns each status into an error title and message for a
 * failed acceptance. parse uppercases the input before valueOf, so "expired" gives EXPIRED, while
 * any unknown text becomes PENDING instead of throwing.
 */
package com.brironex.data

/**
 * Used to check if an invite can be accepted.
 */
enum class InviteStatus {
    PENDING,    // Can be accepted
    ACCEPTED,   // Already accepted
    EXPIRED,    // No longer valid
    CANCELLED;  // No longer valid

    companion object {
        fun parse(value: String): InviteStatus {
            return try {
                valueOf(value.uppercase())
            } catch (e: IllegalArgumentException) {
                PENDING
            }
        }
    }

    /**
     * Expired and cancelled share one message; PENDING gets a generic retry message because its
     * state alone gives no reason for the failure.
     */
    fun getAcceptanceAttemptError(): AcceptanceAttemptError {
        return when (this) {
            ACCEPTED -> AcceptanceAttemptError(
                title = "Invite already accepted",
                message = "This invite has already been accepted and the tickets are now in your account."
            )
            EXPIRED, CANCELLED -> AcceptanceAttemptError(
                title = "Invite no longer valid",
                message = "This invite has expired or been cancelled and is no longer available."
            )
            PENDING -> AcceptanceAttemptError(
                title = "Something went wrong",
                message = "There was an unexpected issue with this invite. Please try again."
            )
        }
    }

    /**
     * Title and message pair shown when accepting an invite fails.
     */
    data class AcceptanceAttemptError(
        val title: String,
        val message: String
    )
}
