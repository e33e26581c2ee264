/*
 * Gathers where a hold's or order's seats are, either parsed from JSON or built from four plain
 * values. The JSON constructor also fills the per-seat list and the seat notes. The other
 * constructor leaves both lists empty and the section code null.
 */
package com.brironex.data.hold;

import com.brironex.data.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where the seats of a hold or order are: section, row, first and last seat, and each seat.
 */
public class SeatsInfo {
    private final String mSectionName;
    private final String mSectionCode;
    private final String mRow;
    private final String mStartSeat;
    private final String mEndSeat;
    /**
     * Both lists start empty and only the JSON constructor adds to them.
     */
    private final List<String> mSeats = new ArrayList<>();
    private final List<SeatDetails> mSeatsDetails = new ArrayList<>();

    public SeatsInfo(JSONObject json) {
        mSectionName = JsonUtils.optString(json, "sectionName", null);
        mSectionCode = JsonUtils.optString(json, "sectionCode", null);
        mRow = JsonUtils.optString(json, "row", null);
        mStartSeat = JsonUtils.optString(json, "startSeat", null);
        mEndSeat = JsonUtils.optString(json, "endSeat", null);
        JSONArray seats = json.optJSONArray("seats");
        // The null check sits in the loop condition, so a missing "seats" array means zero passes.
        // optString turns each element into its text form.
        for (int i = 0; seats != null && i < seats.length(); i++) mSeats.add(seats.optString(i));
        JSONArray details = json.optJSONArray("seatsDetails");
        // Each element of "seatsDetails" becomes one SeatDetails, keeping the array's order.
        for (int i = 0; details != null && i < details.length(); i++) mSeatsDetails.add(new SeatDetails(details.optJSONObject(i)));
    }

    /**
     * Builds the seat range without JSON. The section code stays null and the seat lists stay
     * empty.
     */
    public SeatsInfo(String sectionName, String row, String startSeat, String endSeat) {
        mSectionName = sectionName;
        mSectionCode = null;
        mRow = row;
        mStartSeat = startSeat;
        mEndSeat = endSeat;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public String getSectionCode() {
        return mSectionCode;
    }

    public String getRow() {
        return mRow;
    }

    public String getStartSeat() {
        return mStartSeat;
    }

    public String getEndSeat() {
        return mEndSeat;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up here too.
     */
    public List<String> getSeats() {
        return mSeats;
    }

    public List<SeatDetails> getSeatsDetails() {
        return mSeatsDetails;
    }
}
