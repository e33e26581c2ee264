package com.brironex.BriroNex.utils;

import java.util.Calendar;

/** Where a show's rush sale stands: open now, opening soon (counting down), later, or not at all. */
public class RushState {
    public enum Availability { AVAILABLE, COUNTDOWN, UPCOMING, UNAVAILABLE }

    private final Availability mAvailability;
    private final Calendar mNextAvailability;
    private final Long mCountdownMillisUntilOpen;

    public RushState(Availability availability, Calendar nextAvailability, Long countdownMillisUntilOpen) {
        mAvailability = availability;
        mNextAvailability = nextAvailability;
        mCountdownMillisUntilOpen = countdownMillisUntilOpen;
    }

    public Availability getAvailability() {
        return mAvailability;
    }

    public boolean isAvailable() {
        return mAvailability == Availability.AVAILABLE;
    }

    public boolean isInCountdown() {
        return mAvailability == Availability.COUNTDOWN;
    }

    public boolean canOpenRushFlow() {
        return mAvailability != Availability.UNAVAILABLE;
    }

    public Calendar getNextAvailability() {
        return mNextAvailability;
    }

    public Long getCountdownMillisUntilOpen() {
        return mCountdownMillisUntilOpen;
    }
}
