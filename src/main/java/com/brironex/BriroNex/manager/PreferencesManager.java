/*
 * Wraps two key-value stores behind one singleton: a private SharedPreferences file for plain
 * values and a SecurePreferences instance for values used with secure set to true. Only strings
 * and removals can go to the secure store; booleans, numbers, string sets and Gson-serialized
 * objects always use the plain store. initialize must be called with a Context before getInstance
 * returns an instance.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brironex.BriroNex.utils.SecurePreferences;

import java.lang.reflect.Type;
import java.util.Set;

public class PreferencesManager {
    private static PreferencesManager sInstance;

    /**
     * Static fields, set by the private constructor, so they are filled only once initialize has
     * run.
     */
    private static SharedPreferences mPreferences;
    private static SecurePreferences mSecurePreferences;

    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }
    public static PreferencesManager getInstance() {
        return sInstance;
    }

    private PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        mSecurePreferences = new SecurePreferences(context, "SecurePreferences", "SECURE_PREFERENCES_KEY_PLACEHOLDER", true);
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    /**
     * The secure flag picks which store loses the key; a key of the same name in the other store
     * stays.
     */
    public void remove(boolean secure, String key) {
        if (secure) {
            mSecurePreferences.removeValue(key);
        } else {
            // apply() updates the in-memory values at once and writes to disk in the background;
            // every plain write in this class works the same way.
            mPreferences.edit().remove(key).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putString(boolean secure, String key, String value) {
        if (secure) {
            mSecurePreferences.put(key, value);
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }
    public String getString(boolean secure, String key, String defValue) {
        if (secure) {
            return mSecurePreferences.getString(key);
        } else {
            return mPreferences.getString(key, defValue);
        }
    }

    /**
     * Stores the object as its Gson JSON string under the key, so getObject must be given a
     * matching Type to read it back.
     */
    public void putObject(String key, Object object) {
        Gson gson = new Gson();
        String objectStr = gson.toJson(object);
        mPreferences.edit().putString(key, objectStr).apply();
    }

    public <T extends Object> T getObject(String key, Type type, T defaultValue) {
        // The default comes back when the key is missing, holds no string, or holds text that Gson
        // cannot parse into the given type.
        T returnValue = defaultValue;
        if (mPreferences.contains(key)) {
            final String prefStr = mPreferences.getString(key, null);
            if (prefStr != null) {
                Gson gson = new Gson();
                try {
                    returnValue = gson.fromJson(prefStr, type);
                } catch (JsonParseException e) {
                    // unparseable value, return defaultValue
                }
            }
        }
        return returnValue;
    }

    public void putStringSet(String key, Set<String> value) {
        mPreferences.edit().putStringSet(key, value).apply();
    }
    public Set<String> getStringSet(String key, Set<String> defaultSet) {
        return mPreferences.getStringSet(key, defaultSet);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /**
     * Checks only the plain store; keys held in the secure store are not seen here.
     */
    public boolean hasPreference(String key) {
        return mPreferences.contains(key);
    }
}
