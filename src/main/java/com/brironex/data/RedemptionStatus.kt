package com.brironex.data

/** Whether a ticket's barcode has been scanned at the door; NOT_TRACKED when the venue doesn't report it. */
enum class RedemptionStatus {
    NOT_TRACKED, NOT_REDEEMED, REDEEMED;

    companion object {
        fun parse(value: String?) = entries.firstOrNull { it.name.equals(value, true) } ?: NOT_TRACKED
    }
}

/** Whether an order's ticket protection can still be claimed. */
enum class TicketProtectionRedemptionStatus {
    ELIGIBLE, REDEEMED, INELIGIBLE;

    companion object {
        fun parse(value: String?) = entries.firstOrNull { it.name.equals(value, true) }
    }
}
