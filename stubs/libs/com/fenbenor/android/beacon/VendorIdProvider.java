// Part of the beacon SDK stand-in: a random id made once per install and kept in preferences.
package com.fenbenor.android.beacon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class VendorIdProvider {
    public static String getVendorId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rxbeacon", Context.MODE_PRIVATE);
        String id = prefs.getString("vendor_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("vendor_id", id).apply();
        }
        return id;
    }
}
