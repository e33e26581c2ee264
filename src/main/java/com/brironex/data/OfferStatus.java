package com.brironex.data;

public enum OfferStatus {
    ASSIGNED("assigned"),
    DECLINED("declined"),
    DISMISSED("dismissed"),
    EXPIRED("expired"),
    SOLD_OUT("sold_out");

    private final String mValue;

    OfferStatus(String value) {
        mValue = value;
    }

    /** The name the server uses. */
    public String getValue() {
        return mValue;
    }

    /** Ignores case; null or an unknown name gives null. */
    public static OfferStatus fromString(String value) {
        for (OfferStatus status : values()) {
            if (status.mValue.equalsIgnoreCase(value)) return status;
        }
        return null;
    }
}
