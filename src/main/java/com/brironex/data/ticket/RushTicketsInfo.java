package com.brironex.data.ticket;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONObject;

public class RushTicketsInfo extends TicketsInfo {
    private final int mAvailableCount;
    private final int mHeldCount;

    public RushTicketsInfo(JSONObject json, TimeZone timeZone) throws ParseException {
        super(json, timeZone);
        mAvailableCount = json.optInt("availableCount", 0);
        mHeldCount = json.optInt("heldCount", 0);
    }

    public int getAvailableCount() {
        return mAvailableCount;
    }

    public int getHeldCount() {
        return mHeldCount;
    }
}
