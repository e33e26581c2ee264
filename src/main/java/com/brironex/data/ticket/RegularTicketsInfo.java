package com.brironex.data.ticket;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONObject;

public class RegularTicketsInfo extends TicketsInfo {
    private final boolean mHasPromotion;

    public RegularTicketsInfo(JSONObject json, TimeZone timeZone) throws ParseException {
        super(json, timeZone);
        mHasPromotion = json.optBoolean("hasPromotion", false);
    }

    public boolean hasPromotion() {
        return mHasPromotion;
    }
}
