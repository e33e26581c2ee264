// Stand-in for ExoMedia 4's TimeFormatUtil (only ExoMedia 5 is served): milliseconds as m:ss, or
// h:mm:ss from one hour on.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public final class TimeFormatUtil {
    public static String formatMs(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600, minutes = seconds / 60 % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
