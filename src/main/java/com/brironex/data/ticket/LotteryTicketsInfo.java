/*
 * Adds the lottery group id to the shared ticket info.
 */
package com.brironex.data.ticket;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryTicketsInfo extends TicketsInfo {
    private final Long mLotteryGroupId;

    public LotteryTicketsInfo(JSONObject json, TimeZone timeZone) throws JSONException, ParseException {
        super(json, timeZone);
        // A missing or JSON-null id gives null. Otherwise getLong throws JSONException when the
        // value isn't numeric, which is why the constructor declares it.
        mLotteryGroupId = json.isNull("lotteryGroupId") ? null : json.getLong("lotteryGroupId");
    }

    public Long getLotteryGroupId() {
        return mLotteryGroupId;
    }
}
