// Stand-in for the Datadog logs Logger at the API the app calls: attribute changes go to Timber,
// nothing is sent.
package com.datadog.android.log;

import timber.log.Timber;

public class Logger {
    public void addAttribute(String key, Object value) {
        Timber.d("log attribute %s = %s", key, value);
    }

    public void removeAttribute(String key) {
        Timber.d("log attribute %s removed", key);
    }
}
