/*
 * Adds a promotion flag and an optional chart event key to the shared ticket info.
 */
package com.brironex.data.ticket;

import java.text.ParseException;
import java.util.TimeZone;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONObject;

public class RegularTicketsInfo extends TicketsInfo {
    private final boolean mHasPromotion;
    private final String mSeatsIoEventKey;

    public RegularTicketsInfo(JSONObject json, TimeZone timeZone) throws ParseException {
        super(json, timeZone);
        // A missing flag means no promotion.
        mHasPromotion = json.optBoolean("hasPromotion", false);
        // Passes null as the fallback, so a missing key gives null, matching the getter's note.
        mSeatsIoEventKey = JsonUtils.optString(json, "seatsIoEventKey", null);
    }

    public boolean hasPromotion() {
        return mHasPromotion;
    }

    /** The seats.io event of a pick-your-own-seats chart, or null. */
    public String getSeatsIoEventKey() {
        return mSeatsIoEventKey;
    }
}
