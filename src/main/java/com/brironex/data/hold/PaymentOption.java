package com.brironex.data.hold;

public enum PaymentOption {
    IN_APP;

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static PaymentOption fromString(String value) {
        for (PaymentOption item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
