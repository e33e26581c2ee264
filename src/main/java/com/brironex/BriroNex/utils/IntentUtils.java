/*
 * Reads a Serializable extra from an Intent with a type check, returning null instead of throwing
 * when the intent is null, the key is absent, or the value is of another type.
 */
package com.brironex.BriroNex.utils;

import android.content.Intent;

import java.io.Serializable;

public class IntentUtils {
    public static <T> T getSerializableExtra(Intent intent, String key, Class<T> tClass) {
        if (intent == null) {
            return null;
        }

        if (!intent.hasExtra(key)) {
            return null;
        }

        Serializable serializableExtra = intent.getSerializableExtra(key);
        // isInstance is false for a null value, so a key stored with null also returns null.
        if (tClass.isInstance(serializableExtra)) {
            return tClass.cast(serializableExtra);
        }
        return null;
    }
}
