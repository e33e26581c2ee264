/*
 * Lists the kinds of hold. fromString matches names ignoring case, so "rush" gives RUSH.
 */
package com.brironex.data.hold;

public enum HoldType {
    REGULAR,
    RUSH,
    LOTTERY,
    OFFER;

    /** Unknown or missing names give REGULAR. */
    public static HoldType fromString(String value) {
        for (HoldType type : values()) {
            if (type.name().equalsIgnoreCase(value)) return type;
        }
        return REGULAR;
    }
}
