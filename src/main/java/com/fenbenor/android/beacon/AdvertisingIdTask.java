/*
 * Resolves a device identifier on a background thread, stores it in RxBeacon's static deviceId and
 * deviceIdType, then sends client info on the main thread. The advertising id, typed android_idfa,
 * is used only when ad tracking is not limited and the id is not the all-zero UUID. Every other
 * case, including any thrown exception, falls back to the vendor id with type android_idfv.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fenbenor.android_sdk.RxBeacon;

/**
 * Get the advertisingId of the Android device instance.
 */
// Params, Progress, Result
public final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

  public final RxBeacon beacon;

  public AdvertisingIdTask(RxBeacon parent) {
    beacon = parent;
  }

  @Override
  public Void doInBackground(Void... params) {
    beacon.logger.log("RX_DEBUG", "doInBackground");
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(beacon.context);
      if (adInfo.isLimitAdTrackingEnabled()) {
        RxBeacon.deviceId = VendorIdProvider.getVendorId(beacon.context);
        RxBeacon.deviceIdType = "android_idfv";
      }
      else {
        RxBeacon.deviceId = adInfo.getId();
        if (RxBeacon.deviceId.equals("00000000-0000-0000-0000-000000000000")) {
          RxBeacon.deviceId = VendorIdProvider.getVendorId(beacon.context);
          RxBeacon.deviceIdType = "android_idfv";
          // Returns early so the android_idfa assignment below does not overwrite the fallback
          // type.
          return null;
        }
        RxBeacon.deviceIdType = "android_idfa";
      }
    }
    catch (Exception e) {
      beacon.logger.log("RX_DEBUG", e.toString());
      RxBeacon.deviceId = VendorIdProvider.getVendorId(beacon.context);
      RxBeacon.deviceIdType = "android_idfv";
    }
    return null;
  }

  @Override
  public void onPostExecute(Void dummy) {
    beacon.logger.log("RX_DEBUG", "Sending /startup client info after getting rCookie " + RxBeacon.deviceId);
    RxBeacon.sendClientInfo(beacon);
  }
}
