/*
 * Captures a click id from a link's query string, with the time it was saved, and hands it back
 * only while it is at most 30 days old.
 */
package com.brironex.BriroNex.utils;

import android.net.Uri;

import com.brironex.BriroNex.manager.PreferencesManager;

public class ImpactRadiusConversionUtils {
    public static void saveParametersForLink(String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (NullPointerException e) {
            return;
        }

        String clickIdParam = null;

        // Matching ignores case, so "?ClickId=abc" and "?clickid=abc" both store "abc"; only the
        // first match is kept.
        for (String param : uri.getQueryParameterNames()) {
            if (param.equalsIgnoreCase("CLICKID")) {
                clickIdParam = uri.getQueryParameter(param);
                break;
            }
        }

        if (clickIdParam == null) {
            return;
        }

        PreferencesManager.getInstance().putString(false, "impact_radius_click_id", clickIdParam);
        PreferencesManager.getInstance().putLong("impact_radius_timestamp", System.currentTimeMillis());
    }

    /** The stored click id while it is at most 30 days old, else null. */
    public static String getParameterForConversion() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        long age = System.currentTimeMillis() - preferences.getLong("impact_radius_timestamp", 0);
        // The 30L keeps the product in long, since 2,592,000,000 ms would overflow an int. With no
        // stored timestamp the default 0 makes the age huge, so null is returned.
        return age <= 30L * 24 * 60 * 60 * 1000 ? preferences.getString(false, "impact_radius_click_id", null) : null;
    }
}
