/*
 * Adds the counts of available and held rush tickets, and the longest contiguous run of seats, to
 * the shared ticket info.
 */
package com.brironex.data.ticket;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONObject;

public class RushTicketsInfo extends TicketsInfo {
    private final int mAvailableCount;
    private final int mHeldCount;
    private final int mMaxContiguousSeats;

    public RushTicketsInfo(JSONObject json, TimeZone timeZone) throws ParseException {
        super(json, timeZone);
        mAvailableCount = json.optInt("availableCount", 0);
        mHeldCount = json.optInt("heldCount", 0);
        // The fallback works because super has already set maxTickets. For example, maxTickets 4
        // with no maxContiguousSeats gives 4.
        mMaxContiguousSeats = json.optInt("maxContiguousSeats", getMaxTickets());
    }

    public int getAvailableCount() {
        return mAvailableCount;
    }

    public int getHeldCount() {
        return mHeldCount;
    }

    /** The most seats still to be had side by side. */
    public int getMaxContiguousSeats() {
        return mMaxContiguousSeats;
    }
}
