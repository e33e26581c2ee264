package com.brironex.data.hold;

public enum PriceItemType {
    BASE_PRICE,
    VOUCHER,
    CREDIT,
    DELIVERY_FEE;

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static PriceItemType fromString(String value) {
        for (PriceItemType item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
