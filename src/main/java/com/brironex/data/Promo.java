package com.brironex.data;

import org.json.JSONObject;

/**
 * A promotion the app opens by its link.
 */
public class Promo {
    private final String mHref;

    public Promo(String href) {
        mHref = href;
    }

    public Promo(JSONObject json) {
        this(json.optString("href", null));
    }

    public String getHref() {
        return mHref;
    }
}
