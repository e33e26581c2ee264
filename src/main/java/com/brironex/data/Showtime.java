/*
 * Reads one performance from its JSON, parsing its dates against the time zone the caller passes,
 * and keeps the result in final fields exposed through getters. The second-part date, the day part
 * and each ticket kind (regular, lottery, rush) are optional and stay null when their JSON is
 * absent. withRushTicketsOf goes through a private copy constructor to swap in another showtime's
 * rush tickets. TimeComparator orders showtimes by start instant, and getAnalyticsProperties
 * reports only the id.
 */
package com.brironex.data;

import com.brironex.data.ticket.LotteryTicketsInfo;
import com.brironex.data.ticket.RegularTicketsInfo;
import com.brironex.data.ticket.RushTicketsInfo;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JsonUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One performance of a show, in the show's time zone, with the tickets it offers of each kind.
 */
public class Showtime implements AnalyticsClass {
    private final int mId;
    private final TimeZone mTimeZone;
    private final Calendar mDate;
    private final Calendar mPartTwoDate;
    private final DayPart mDayPart;
    private final RegularTicketsInfo mRegularTicketsInfo;
    private final LotteryTicketsInfo mLotteryTicketsInfo;
    private final RushTicketsInfo mRushTicketsInfo;

    /**
     * id and date are required: getInt and getString throw JSONException without them, and a date
     * string CalendarUtils cannot parse surfaces as ParseException. optJSONObject returns null for
     * a missing or non-object key, which leaves the matching ticket info null.
     */
    public Showtime(JSONObject json, TimeZone timeZone) throws JSONException, ParseException {
        mId = json.getInt("id");
        mTimeZone = timeZone;
        mDate = CalendarUtils.convertToCalendar(json.getString("date"), timeZone, false);
        String partTwo = JsonUtils.optString(json, "partTwoDate", null);
        mPartTwoDate = partTwo == null ? null : CalendarUtils.convertToCalendar(partTwo, timeZone, false);
        String dayPart = JsonUtils.optString(json, "dayPart", null);
        mDayPart = dayPart == null ? null : DayPart.Companion.fromString(dayPart);
        JSONObject regular = json.optJSONObject("regularTickets");
        mRegularTicketsInfo = regular == null ? null : new RegularTicketsInfo(regular, timeZone);
        JSONObject lottery = json.optJSONObject("lotteryTickets");
        mLotteryTicketsInfo = lottery == null ? null : new LotteryTicketsInfo(lottery, timeZone);
        JSONObject rush = json.optJSONObject("rushTickets");
        mRushTicketsInfo = rush == null ? null : new RushTicketsInfo(rush, timeZone);
    }

    public int getId() {
        return mId;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    public Calendar getDate() {
        return mDate;
    }

    public Calendar getPartTwoDate() {
        return mPartTwoDate;
    }

    public DayPart getDayPart() {
        return mDayPart;
    }

    public RegularTicketsInfo getRegularTicketsInfo() {
        return mRegularTicketsInfo;
    }

    public LotteryTicketsInfo getLotteryTicketsInfo() {
        return mLotteryTicketsInfo;
    }

    public RushTicketsInfo getRushTicketsInfo() {
        return mRushTicketsInfo;
    }

    /** A copy of this showtime carrying the rush tickets of the given one. */
    Showtime withRushTicketsOf(Showtime other) {
        // The copy shares this showtime's Calendar and ticket objects rather than cloning them. It
        // takes the other showtime's rush tickets even when those are null, so a source with no
        // rush block clears them.
        return new Showtime(this, other.mRushTicketsInfo);
    }

    private Showtime(Showtime o, RushTicketsInfo rush) {
        mId = o.mId;
        mTimeZone = o.mTimeZone;
        mDate = o.mDate;
        mPartTwoDate = o.mPartTwoDate;
        mDayPart = o.mDayPart;
        mRegularTicketsInfo = o.mRegularTicketsInfo;
        mLotteryTicketsInfo = o.mLotteryTicketsInfo;
        mRushTicketsInfo = rush;
    }

    /** Earliest performance first. */
    public static class TimeComparator implements Comparator<Showtime> {
        @Override
        public int compare(Showtime a, Showtime b) {
            // Calendar.compareTo compares instants in milliseconds, so showtimes in different time
            // zones still sort by real time; a 2 p.m. and a 7 p.m. performance on the same day
            // give a negative result, putting 2 p.m. first.
            return a.mDate.compareTo(b.mDate);
        }
    }

    @Override
    public com.segment.analytics.Properties getAnalyticsProperties() {
        return new com.segment.analytics.Properties().putValue("showtime_id", mId);
    }
}
