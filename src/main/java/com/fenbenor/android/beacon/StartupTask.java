/*
 * Checks on a background thread whether /startup was already sent for this account within the past
 * day and records the answer through setDuplicateStartup. On the main thread it sends /startup
 * only when the call is not a duplicate, then calls onStartupChecked in either case. The stored
 * record holds two ampersand-separated key=value pairs: the account id first and the send time in
 * milliseconds second.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

import java.util.concurrent.TimeUnit;

/**
 * Sends /startup unless internal storage shows the same call within the last day.
 */
// Params, Progress, Result
public final class StartupTask extends AsyncTask<Void, Void, Void> {

  public final RxBeacon beacon;

  public StartupTask(RxBeacon parent) {
    beacon = parent;
  }

  @Override
  public Void doInBackground(Void... voids) {
    String s;
    // Check internal storage for latest /startup request.
    if ((s = RxBeacon.readFromStorage(beacon, "rxbeacon_startup")) == null) {
      RxBeacon.setDuplicateStartup(false);
    }
    else {
      try {
        String[] lines = s.split("&");
        String[] pDir = lines[0].split("=");
        String myDirectory = pDir[1];
        String[] pTime = lines[1].split("=");
        String timestamp = pTime[1];
        // DAYS.convert truncates, so 23 hours gives 0 and counts as within a day. A stale,
        // mismatched or malformed record leaves the flag unchanged.
        long daysAgo = TimeUnit.DAYS.convert(System.currentTimeMillis() - Long.parseLong(timestamp), TimeUnit.MILLISECONDS);
        if (daysAgo < 1 && beacon.accountId != null && beacon.accountId.equals(myDirectory)) {
          RxBeacon.setDuplicateStartup(true);
        }
      }
      catch (Exception e) {
        beacon.logger.log("RX_DEBUG", "Failed reading from internal storage");
      }
    }
    return null;
  }

  @Override
  public void onPostExecute(Void dummy) {
    if (RxBeacon.duplicateStartup) {
      beacon.logger.log("RX_INFO", "Duplicate /startup call - not making request");
    }
    else {
      beacon.sendRequest("/startup");
    }
    RxBeacon.onStartupChecked(beacon);
  }
}
