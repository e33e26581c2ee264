package com.brironex.data;

public enum ProductType {
    ATTRACTION,
    GIFT_CARD;

    /** Ignores case; null or another name gives null. */
    public static ProductType fromString(String value) {
        for (ProductType type : values()) {
            if (type.name().equalsIgnoreCase(value)) return type;
        }
        return null;
    }
}
