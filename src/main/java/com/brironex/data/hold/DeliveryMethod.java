package com.brironex.data.hold;

public enum DeliveryMethod {
    BARCODE,
    DELAYED_BARCODE,
    HAND_DELIVERED;

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static DeliveryMethod fromString(String value) {
        for (DeliveryMethod item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
