/*
 * Reads the texts of a seat-information screen: a title, a message, a title for the seats list,
 * and the seats as strings. Missing texts become "" and a missing seats array leaves the list
 * empty.
 */
package com.brironex.data.hold;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutSeatsInfo {
    private final String mTitle;
    private final String mMessage;
    private final String mSeatsInfoTitle;
    private final List<String> mSeats = new ArrayList<>();

    public AboutSeatsInfo(JSONObject json) {
        mTitle = json.optString("title", "");
        mMessage = json.optString("message", "");
        mSeatsInfoTitle = json.optString("seatsInfoTitle", "");
        JSONArray seats = json.optJSONArray("seats");
        // The null check in the loop condition covers a missing or non-array "seats". Each element
        // is read with optString, so non-string entries are converted rather than rejected.
        for (int i = 0; seats != null && i < seats.length(); i++) mSeats.add(seats.optString(i));
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSeatsInfoTitle() {
        return mSeatsInfoTitle;
    }

    public List<String> getSeats() {
        return mSeats;
    }
}
