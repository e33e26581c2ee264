/*
 * Parses one kind of ticket offer from JSON. The sale window times are read in the given time
 * zone. The subclasses call this constructor first and then read their own keys. isAvailable
 * checks a moment against the window; a null start or end leaves that side open.
 */
package com.brironex.data.ticket;

import com.brironex.data.Price;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JsonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The tickets a showtime offers of one kind: price, how many may be bought and when they are sold.
 */
public class TicketsInfo implements Serializable {
    private final Price mLowestPrice;
    private final int mMinTickets;
    private final int mMaxTickets;
    private final Calendar mAvailabilityStart;
    private final Calendar mAvailabilityEnd;

    public TicketsInfo(JSONObject json, TimeZone timeZone) throws ParseException {
        // No "lowestPrice" object means a null price, and getDisplayRounded then returns null too.
        JSONObject price = json.optJSONObject("lowestPrice");
        mLowestPrice = price == null ? null : new Price(price);
        // Both bounds default to 1 when absent.
        mMinTickets = json.optInt("minTickets", 1);
        mMaxTickets = json.optInt("maxTickets", 1);
        mAvailabilityStart = calendar(json, "availabilityStart", timeZone);
        mAvailabilityEnd = calendar(json, "availabilityEnd", timeZone);
    }

    /**
     * Package-private so the subclasses can reuse it. A missing key gives null. A value that can't
     * be converted raises ParseException, which the constructors pass on.
     */
    static Calendar calendar(JSONObject json, String key, TimeZone timeZone) throws ParseException {
        String value = JsonUtils.optString(json, key, null);
        return value == null ? null : CalendarUtils.convertToCalendar(value, timeZone, false);
    }

    public Price getLowestPrice() {
        return mLowestPrice;
    }

    /** The lowest price, rounded for display. */
    public String getDisplayRounded() {
        return mLowestPrice == null ? null : mLowestPrice.getDisplayRounded();
    }

    public int getMinTickets() {
        return mMinTickets;
    }

    public int getMaxTickets() {
        return mMaxTickets;
    }

    public Calendar getAvailabilityStart() {
        return mAvailabilityStart;
    }

    public Calendar getAvailabilityEnd() {
        return mAvailabilityEnd;
    }

    /** On sale at the given time: started (or no start) and not ended. */
    public boolean isAvailable(Calendar now) {
        // The start is inclusive and the end exclusive. With a 10:00–12:00 window, 10:00 is on
        // sale (the start is not after now) and 12:00 is not (the end is not after now).
        return (mAvailabilityStart == null || !mAvailabilityStart.after(now))
                && (mAvailabilityEnd == null || mAvailabilityEnd.after(now));
    }
}
