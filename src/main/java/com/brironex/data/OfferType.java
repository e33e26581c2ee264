package com.brironex.data;

public enum OfferType {
    DISCOUNT("discount");

    private final String mValue;

    OfferType(String value) {
        mValue = value;
    }

    /** The name the server uses. */
    public String getValue() {
        return mValue;
    }

    /** Ignores case; null or an unknown name gives null. */
    public static OfferType fromString(String value) {
        for (OfferType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) return type;
        }
        return null;
    }
}
