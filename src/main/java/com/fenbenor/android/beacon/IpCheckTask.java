package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

import java.util.UUID;

/**
 * Resolves the public IP and decides whether /img has to be called to measure latency.
 */
public final class IpCheckTask extends AsyncTask<Void, Void, Boolean> {

  public final RxBeacon beacon;

  public IpCheckTask(RxBeacon parent) {
    beacon = parent;
  }

  @Override
  public Boolean doInBackground(Void... voids) {
    // Check whether /img was already called for the current IP
    String imgInfo = RxBeacon.readFromStorage(beacon, "rxbeacon_img");
    try {
      IpResolver ipResolver = new IpResolver(beacon.logger, new IpResolver.IpFetcher.HttpIpFetcher());
      // A failed lookup, or a malformed stored record, ends in the catch, and /img is still
      // called.
      RxBeacon.publicIp = ipResolver.resolvePublicIp();
      if (imgInfo != null) {
        String[] lines = imgInfo.split("&");
        String[] pDir = lines[0].split("=");
        String myDirectory = pDir[1];
        String[] pTime = lines[1].split("=");
        String timestamp = pTime[1];
        // 86,400,000 ms per day, truncated: 20 hours ago gives 0.
        long daysAgo = (System.currentTimeMillis() - Long.parseLong(timestamp)) / 86400 / 1000;
        if (daysAgo < 1 && RxBeacon.publicIp.equals(myDirectory)) {
          // Already called img for this IP in the last 24 hrs, no need to call.
          return false;
        }
      }
      // Written before /img is started, so the record does not depend on the latency request
      // succeeding.
      beacon.writeToStorage("rxbeacon_img");
      return true;
    }
    catch (Exception e) {
      beacon.logger.log("RX_DEBUG", "Failed checking ip");
      return true;
    }
  }

  @Override
  public void onPostExecute(Boolean callImg) {
    if (callImg) {
      // Begin call to /img for measuring latency
      if (RxBeacon.pageId == null) {
        // Created once and reused: the first six characters of a random UUID.
        RxBeacon.pageId = UUID.randomUUID().toString().substring(0,6);
      }
      // Leading '&' is needed because ImageBeacon appends this after its own t parameter. Values
      // are not URL-encoded.
      String query = "&c=" + RxBeacon.deviceId;
      query += "&p=" + RxBeacon.pageId;
      query += "&a=" + beacon.accountId;
      query += "&o=" + beacon.sessionId;
      query += "&rt=" + System.currentTimeMillis();
      ImageBeacon imageBeacon = new ImageBeacon(query, beacon.logger);
      (imageBeacon.new ImageLatencyTask()).execute();
    }
  }
}
