/*
 * Holds one process-wide DevConsole: initialize creates a ReleaseDevConsole when none is set and
 * never reads its Context, and getInstance returns null until then.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;

import com.brironex.BriroNex.devconsole.DevConsole;
import com.brironex.BriroNex.devconsole.release.ReleaseDevConsole;

public class DevConsoleManager {

    public static DevConsole sInstance;

    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new ReleaseDevConsole();
        }
    }

    public static DevConsole getInstance() {
        return sInstance;
    }
}
