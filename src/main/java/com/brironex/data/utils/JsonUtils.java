package com.brironex.data.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Please use this class for all your needs with JSON parsing
 */
public class JsonUtils {
    /**
     * An explicit JSON null returns null rather than the text "null". A missing field still throws
     * JSONException.
     */
    public static String getString(JSONObject json, String nameOfFieldToGet) throws JSONException {
        if (json.has(nameOfFieldToGet) && json.isNull(nameOfFieldToGet)) {
            //The value is actually null - not missing from JSON
            return null;
        }
        return json.getString(nameOfFieldToGet);
    }

    /**
     * A missing field gives defaultValue and an explicit null gives null. Any other value is
     * returned as text, e.g. 5 becomes "5".
     */
    public static String optString(JSONObject json, String nameOfFieldToGet, String defaultValue) {
        if (json.isNull(nameOfFieldToGet)) {
            if (json.has(nameOfFieldToGet)) {
                //The value is actually null - not missing from JSON
                return null;
            } else {
                return defaultValue;
            }
        } else {
            return json.optString(nameOfFieldToGet, defaultValue);
        }
    }

    public static boolean optBoolean(JSONObject json, String name, boolean defaultValue) {
        return json.optBoolean(name, defaultValue);
    }

    public static int optInt(JSONObject json, String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }
}
