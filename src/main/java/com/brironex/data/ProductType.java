package com.brironex.data;

public enum ProductType {
    SHOW,
    ATTRACTION,
    GIFT_CARD;

    /** Ignores case; null or another name gives null. */
    public static ProductType fromString(String value) {
        for (ProductType type : values()) {
            if (type.name().equalsIgnoreCase(value)) return type;
        }
        return null;
    }

    /** Gift cards have no date or time. */
    public boolean displayDateAndTimeOnPastOrders() { return this != GIFT_CARD; }

    /** Only shows get reviewed. */
    public boolean displayShowScoreLinkOnPastOrders() { return this == SHOW; }
}
