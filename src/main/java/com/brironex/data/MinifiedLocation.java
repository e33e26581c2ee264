/*
 * Keeps a location's id, SEO name and locale read from JSON, with -1 and null standing for absent
 * values.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The few location fields a show carries.
 */
public class MinifiedLocation {
    private final int mId;
    private final String mSeoName;
    private final Locale mLocale;

    public MinifiedLocation(JSONObject json) {
        mId = json.optInt("id", -1);
        mSeoName = JsonUtils.optString(json, "seoName", null);
        String locale = JsonUtils.optString(json, "locale", null);
        // Underscores become hyphens, so en_US reaches forLanguageTag as the tag en-US, which it
        // accepts.
        mLocale = locale == null ? null : Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public int getId() {
        return mId;
    }

    public String getSeoName() {
        return mSeoName;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
