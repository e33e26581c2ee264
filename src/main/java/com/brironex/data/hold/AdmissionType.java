package com.brironex.data.hold;

public enum AdmissionType {
    DATED,
    OPEN;

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static AdmissionType fromString(String value) {
        for (AdmissionType item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
