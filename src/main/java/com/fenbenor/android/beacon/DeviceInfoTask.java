/*
 * Runs RxBeacon's device-info collection off the main thread. Back on the main thread it calls
 * onDeviceInfoCollected, unless the static deviceInfoHandled flag is already set.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

/**
 * Collects the device-info on the Android instance.
 */
public final class DeviceInfoTask extends AsyncTask<Void, Void, Void> {

  public final RxBeacon beacon;

  public DeviceInfoTask(RxBeacon parent) {
    beacon = parent;
  }

  @Override
  public void onPreExecute() {
  }

  @Override
  public Void doInBackground(Void... voids) {
    beacon.logger.log("RX_DEBUG", "doInBackground collect device info");
    RxBeacon.collectDeviceInfo(beacon);
    return null;
  }

  @Override
  public void onPostExecute(Void dummy) {
    // This guard keeps the callback from running again.
    if (!RxBeacon.deviceInfoHandled) {
      RxBeacon.onDeviceInfoCollected(beacon);
    }
  }
}
