/*
 * Takes a snapshot of a show's rush at the moment passed in. The constructor computes availability
 * and the next sale once, and the getters only read those values, so a new instance is needed to
 * see later changes.
 */
package com.brironex.BriroNex.utils;

import com.brironex.data.Show;
import com.brironex.data.ticket.RushTicketsInfo;

import java.util.Calendar;
import java.util.Date;

/** A show's rush at one moment: on sale now, or counting down to its next sale. */
public class RushState {
    private final boolean mAvailable;
    private final Calendar mNextAvailability;
    private final long mNow;

    public RushState(Show show, Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        mNow = now.getTime();
        mAvailable = !show.getAllAvailableRushTicketsInfo(now).isEmpty();
        RushTicketsInfo next = show.getNextRushSale(calendar);
        mNextAvailability = next == null ? null : next.getAvailabilityStart();
    }

    public boolean isAvailable() { return mAvailable; }

    /**
     * Counting down needs both: nothing on sale now, and a known next sale.
     */
    public boolean isInCountdown() { return !mAvailable && mNextAvailability != null; }

    public boolean canOpenRushFlow() { return isAvailable() || isInCountdown(); }

    public Calendar getNextAvailability() { return mNextAvailability; }

    public Long getCountdownMillisUntilOpen() {
        // Measured from the constructor's moment, not the current time. A next sale 60000 ms after
        // that moment gives 60000 no matter when this is called.
        return mNextAvailability == null ? null : mNextAvailability.getTimeInMillis() - mNow;
    }
}
