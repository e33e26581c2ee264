package com.brironex.data.hold;

public enum SeatSelectionType {
    BEST_AVAILABLE,
    PYOS;

    public String getValue() { return name(); }

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static SeatSelectionType fromString(String value) {
        for (SeatSelectionType item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
