package com.brironex.data.payment;

import org.json.JSONObject;

/**
 * A saved way to pay; the server's "type" picks the subclass.
 */
public abstract class PaymentMethod {
    private final int mId;

    protected PaymentMethod(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /** Only cards are known; other types give null. */
    public static PaymentMethod fromJson(JSONObject json) {
        return "CREDIT_CARD".equalsIgnoreCase(json.optString("type", "CREDIT_CARD")) ? new CreditCard(json) : null;
    }
}
