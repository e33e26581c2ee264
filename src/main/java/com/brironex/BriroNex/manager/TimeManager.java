package com.brironex.BriroNex.manager;

import java.util.Date;

/**
 * The server's clock: the offset between the last server response time and the device clock.
 */
public class TimeManager {
    private static TimeManager sInstance;

    private long mServerOffset = 0;

    public static synchronized TimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new TimeManager();
        }
        return sInstance;
    }

    private TimeManager() {
    }

    public void setServerTime(Date serverTime) {
        if (serverTime != null) {
            mServerOffset = serverTime.getTime() - System.currentTimeMillis();
        }
    }

    /** The current time by the server's clock. */
    public Date getRealTime() {
        return new Date(System.currentTimeMillis() + mServerOffset);
    }
}
