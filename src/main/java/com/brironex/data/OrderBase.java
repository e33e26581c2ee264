/*
 * Reads what orders and lottery entries share from one JSON object: the show's identity and
 * posters, theater, account, show times, seat count, contact details, and admission and product
 * kind. The time zone is read before the show dates so both are converted in it, and subclasses
 * reach the same zone through getShow() for their own timestamps. OrderShow is an inner view over
 * these fields, and showingDetails is the only field that can change after construction.
 */
package com.brironex.data;

import com.brironex.data.hold.AdmissionType;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JsonUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an order and a lottery entry share: the show, its date and the customer's details.
 */
public abstract class OrderBase {
    private final int mId;
    private final int mShowId;
    private final String mShowName;
    private final String mShowPosterUrl;
    private final String mShowPosterImageSquareUrl;
    private final String mShowPosterMediaUrl;
    private final int mLocationId;
    private final Theater mShowTheater;
    private final Account mAccount;
    private final Calendar mShowDateTime;
    private final Calendar mPartTwoShowDateTime;
    private final int mNumSeats;
    private final String mEmail;
    private final String mPickupName;
    private final boolean mCanChangeEmail;
    private final boolean mCanChangePickupName;
    private final TimeZone mTimeZone;
    private final AdmissionType mAdmissionType;
    private final ProductType mProductType;
    /**
     * Not read from JSON; it starts false and changes only through setShowingDetails.
     */
    private boolean mShowingDetails;

    public OrderBase(JSONObject json) throws JSONException, ParseException {
        // id and showDateTime are required: getInt and getString throw JSONException when they are
        // absent.
        mId = json.getInt("id");
        mShowId = json.optInt("showId", -1);
        mShowName = JsonUtils.optString(json, "showName", null);
        mShowPosterUrl = JsonUtils.optString(json, "showPosterUrl", null);
        mShowPosterImageSquareUrl = JsonUtils.optString(json, "showPosterImageSquareUrl", null);
        mShowPosterMediaUrl = JsonUtils.optString(json, "showPosterMediaUrl", null);
        mLocationId = json.optInt("locationId", -1);
        JSONObject theater = json.optJSONObject("theater");
        mShowTheater = theater == null ? null : new Theater(theater);
        JSONObject account = json.optJSONObject("account");
        mAccount = account == null ? null : new Account(account);
        // A missing timeZone falls back to the device's zone ID; TimeZone.getTimeZone returns GMT
        // for an ID it does not recognise, so the zone is never null.
        TimeZone timeZone = mTimeZone = TimeZone.getTimeZone(json.optString("timeZone", TimeZone.getDefault().getID()));
        mShowDateTime = CalendarUtils.convertToCalendar(json.getString("showDateTime"), timeZone, false);
        String partTwo = JsonUtils.optString(json, "partTwoShowDateTime", null);
        // Optional, null when absent, and converted in the same zone as the first part.
        mPartTwoShowDateTime = partTwo == null ? null : CalendarUtils.convertToCalendar(partTwo, timeZone, false);
        mNumSeats = json.optInt("numSeats", 0);
        mEmail = JsonUtils.optString(json, "email", null);
        mPickupName = JsonUtils.optString(json, "pickupName", null);
        mCanChangeEmail = json.optBoolean("canChangeEmail", false);
        mCanChangePickupName = json.optBoolean("canChangePickupName", false);
        mAdmissionType = AdmissionType.fromString(JsonUtils.optString(json, "admissionType", null));
        ProductType productType = ProductType.fromString(JsonUtils.optString(json, "productType", null));
        // Set to SHOW when productType is absent or fromString gives null.
        mProductType = productType == null ? ProductType.SHOW : productType;
    }

    public int getId() { return mId; }
    public int getShowId() { return mShowId; }
    public String getShowName() { return mShowName; }
    public String getShowPosterUrl() { return mShowPosterUrl; }
    public int getLocationId() { return mLocationId; }
    public Theater getShowTheater() { return mShowTheater; }
    public Account getAccount() { return mAccount; }
    public Calendar getShowDateTime() { return mShowDateTime; }
    public Calendar getPartTwoShowDateTime() { return mPartTwoShowDateTime; }
    public int getNumSeats() { return mNumSeats; }
    public String getEmail() { return mEmail; }
    public String getPickupName() { return mPickupName; }
    public boolean canChangeEmail() { return mCanChangeEmail; }
    public boolean canChangePickupName() { return mCanChangePickupName; }
    public AdmissionType getAdmissionType() { return mAdmissionType; }
    public ProductType getProductType() { return mProductType; }

    /** The show (its last part) has not started yet. */
    public boolean isCurrent() {
        // A two-part show whose first part has begun stays current until part two starts.
        Calendar last = mPartTwoShowDateTime != null ? mPartTwoShowDateTime : mShowDateTime;
        // Calendar.after is true only when last is strictly later than now, so a show starting
        // this instant is no longer current.
        return last.after(Calendar.getInstance());
    }

    /**
     * Each call makes a new inner view whose getters read this order's own fields, with nothing
     * copied.
     */
    public OrderShow getShow() { return new OrderShow(); }

    /** The order's show, as the order names it. */
    public class OrderShow {
        public int getId() { return mShowId; }
        public String getName() { return mShowName; }
        public String getPosterUrl() { return mShowPosterUrl; }
        public String getPosterImageSquareUrl() { return mShowPosterImageSquareUrl; }
        public String getPosterMediaUrl() { return mShowPosterMediaUrl; }
        public Theater getTheater() { return mShowTheater; }
        public TimeZone getTimeZone() { return mTimeZone; }
        public Account getAccount() { return mAccount; }
    }

    public boolean isShowingDetails() { return mShowingDetails; }
    public void setShowingDetails(boolean showingDetails) { mShowingDetails = showingDetails; }
}
