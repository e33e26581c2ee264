/*
 * Sends messages to Logcat at debug level only while enabled is set, which is off by default.
 */
package com.fenbenor.android.beacon;

import android.util.Log;

public final class DebugLogger {

  public boolean enabled = false;

  public void log(String tag, String message) {
    if (enabled) {
      Log.d(tag, message);
    }
  }
}
