/*
 * Holds a volatile shared zzj, initially a zzi; both static methods are empty.
 */
package com.google.android.gms.internal.ads_identifier;

public final class zzk {
    public static volatile zzj zza = new zzi();

    public static void zza(int i) {
    }

    public static void zzb() {
    }
}
