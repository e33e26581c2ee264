/*
 * Turns a status string into one of three order states by comparing it, ignoring case, with each
 * constant's name in declaration order.
 */
package com.brironex.data;

public enum OrderStatus {
    COMPLETED,
    REFUNDED,
    VOUCHER_ISSUED;

    /** Unknown or missing names give COMPLETED. */
    public static OrderStatus fromString(String value) {
        for (OrderStatus status : values()) {
            if (status.name().equalsIgnoreCase(value)) return status;
        }
        return COMPLETED;
    }
}
