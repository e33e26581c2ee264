package com.brironex.data

/** How a ticket was sold; EXTRA for add-ons that are not admissions. */
enum class TicketType {
    REGULAR, RUSH, LOTTERY, OFFER, EXTRA;

    companion object {
        fun parse(value: String?) = entries.firstOrNull { it.name.equals(value, true) } ?: REGULAR
    }
}
