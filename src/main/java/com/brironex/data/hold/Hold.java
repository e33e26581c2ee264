/*
 * Parses a server hold into final fields, all in one constructor. The hold's data are its seats,
 * delivery and payment options, provider, texts, price items, fee and discount lists, and totals.
 * Nested objects go to their own classes through the helpers price, prices and showtime. The
 * showtime is parsed at once in the JSON's time zone. The two show dates stay raw strings, parsed
 * on each call in whatever zone the caller gives. The expiry is turned into device-clock
 * milliseconds when the hold is built. The time zone is the one field set after construction.
 */
package com.brironex.data.hold;

import com.brironex.data.AnalyticsClass;
import com.brironex.data.Price;
import com.brironex.data.Provider;
import com.brironex.data.Showtime;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JsonUtils;

import com.segment.analytics.Properties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Seats held for a customer for a while, with what they cost; an order is made from it.
 */
public class Hold implements AnalyticsClass {
    private final int mId;
    private final int mShowId;
    private final String mCustomerId;
    private final int mNumSeats;
    private final HoldType mHoldType;
    private final DeliveryMethod mDeliveryMethod;
    private final PaymentOption mPaymentOption;
    private final Provider mProvider;
    private final HoldTexts mHoldTexts;
    private final SeatsInfo mSeatsInfo;
    private final List<PriceItem> mPriceItems = new ArrayList<>();
    private final List<Price> mFeePrices = new ArrayList<>();
    private final List<Price> mDiscountPrices = new ArrayList<>();
    private final Price mBaseTotalPrice;
    private final Price mCalculatedTotalPrice;
    private final Price mCredits;
    private final Price mVoucherDiscount;
    private final Price mTotalPricePerTicket;
    private final String mBasePriceBreakdown;
    private final Float mFractionalDiscount;
    private final String mVoucherCode;
    private final String mVoucherMessage;
    private final String mAccessibilityText;
    private final String mBraintreeClientToken;
    private final boolean mHasFees;
    private final String mShowDate;
    private final String mPartTwoShowDate;
    private final long mExpirationTime;
    private final Showtime mShowtime;
    /**
     * Not set by the constructor, so it is null until setTimeZone is called. It is separate from
     * the zone used to parse the showtime.
     */
    private TimeZone mTimeZone;

    /**
     * timeCorrectionDelta and customHoldTime (seconds, may be null) are the server-clock offset and
     * the debug override of the hold time.
     */
    public Hold(JSONObject json, long timeCorrectionDelta, Integer customHoldTime) throws JSONException {
        // "id" is required; getInt throws if it is missing, and the whole hold fails. A missing
        // showId becomes -1 instead.
        mId = json.getInt("id");
        mShowId = json.optInt("showId", -1);
        // isNull is true both for a missing key and for JSON null, so either gives a null customer
        // id.
        mCustomerId = json.isNull("customerId") ? null : json.getString("customerId");
        mNumSeats = json.optInt("numSeats", 0);
        mHoldType = HoldType.fromString(JsonUtils.optString(json, "type", null));
        // DeliveryMethod.fromString returns null for a name that matches none of its constants.
        mDeliveryMethod = DeliveryMethod.fromString(JsonUtils.optString(json, "deliveryMethod", null));
        mPaymentOption = PaymentOption.fromString(JsonUtils.optString(json, "paymentOption", null));
        JSONObject o = json.optJSONObject("provider");
        // Unlike texts and seats info, a missing provider stays null.
        mProvider = o == null ? null : new Provider(o);
        o = json.optJSONObject("texts");
        // Texts and seats info are always built, from an empty object when the key is missing, so
        // their getters never return null.
        mHoldTexts = new HoldTexts(o == null ? new JSONObject() : o);
        o = json.optJSONObject("seatsInfo");
        mSeatsInfo = new SeatsInfo(o == null ? new JSONObject() : o);
        JSONArray items = json.optJSONArray("priceItems");
        // A missing "priceItems" array leaves the list empty. An element that is not an object
        // makes getJSONObject throw.
        for (int i = 0; items != null && i < items.length(); i++) mPriceItems.add(new PriceItem(items.getJSONObject(i)));
        prices(json.optJSONArray("feePrices"), mFeePrices);
        prices(json.optJSONArray("discountPrices"), mDiscountPrices);
        // Each total is null when its key is missing or not an object; callers check before using
        // getValue.
        mBaseTotalPrice = price(json, "baseTotalPrice");
        mCalculatedTotalPrice = price(json, "calculatedTotalPrice");
        mCredits = price(json, "credits");
        mVoucherDiscount = price(json, "voucherDiscount");
        mTotalPricePerTicket = price(json, "totalPricePerTicket");
        mBasePriceBreakdown = JsonUtils.optString(json, "basePriceBreakdown", null);
        // Null when the key is missing or JSON null. Otherwise the double is narrowed to float, so
        // 0.15 is kept as the nearest float.
        mFractionalDiscount = json.isNull("fractionalDiscount") ? null : (float) json.optDouble("fractionalDiscount");
        mVoucherCode = JsonUtils.optString(json, "voucherCode", null);
        mVoucherMessage = JsonUtils.optString(json, "voucherMessage", null);
        mAccessibilityText = JsonUtils.optString(json, "accessibilityText", null);
        mBraintreeClientToken = JsonUtils.optString(json, "braintreeClientToken", null);
        mHasFees = json.optBoolean("hasFees", false);
        mShowDate = JsonUtils.optString(json, "showDate", null);
        mPartTwoShowDate = JsonUtils.optString(json, "partTwoShowDate", null);
        mShowtime = showtime(json);
        // By the device clock: the server's expiry moved by the clock offset, else now plus the
        // (debug or server) hold time in seconds.
        long holdSeconds = customHoldTime != null ? customHoldTime : json.optLong("holdTime", 0);
        // Example: with customHoldTime 600, expiresAt is ignored and expiry is now + 600000 ms.
        // With no custom time, an expiresAt of 1000000 and a delta of 5000 give 1005000. With
        // neither expiresAt nor holdTime, holdSeconds is 0, so the hold expires at construction
        // time.
        mExpirationTime = customHoldTime == null && json.has("expiresAt")
                ? json.optLong("expiresAt") + timeCorrectionDelta : System.currentTimeMillis() + holdSeconds * 1000;
    }

    /**
     * Package-private and static, so other classes of this package can reuse it. It returns null
     * when the key is missing or not an object.
     */
    static Price price(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new Price(o);
    }

    /**
     * Appends to the given list, so the final lists are filled in place. An element that is not an
     * object throws JSONException.
     */
    private static void prices(JSONArray array, List<Price> into) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) into.add(new Price(array.getJSONObject(i)));
    }

    /**
     * The zone comes from the hold's "timeZone" key, else the device default. TimeZone.getTimeZone
     * gives GMT for an unrecognised ID. A ParseException is logged and gives a null showtime
     * without failing the hold; a JSONException still propagates.
     */
    private static Showtime showtime(JSONObject json) throws JSONException {
        JSONObject o = json.optJSONObject("showtime");
        try {
            return o == null ? null : new Showtime(o, TimeZone.getTimeZone(json.optString("timeZone", TimeZone.getDefault().getID())));
        } catch (ParseException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * A null string gives null without parsing. A string that fails to parse is logged and also
     * gives null, so callers of the date getters must handle null.
     */
    private static Calendar calendar(String value, TimeZone timeZone) {
        try {
            return value == null ? null : CalendarUtils.convertToCalendar(value, timeZone, false);
        } catch (ParseException e) {
            Timber.e(e);
            return null;
        }
    }

    public int getId() { return mId; }
    public int getShowId() { return mShowId; }
    public String getCustomerId() { return mCustomerId; }
    public int getNumSeats() { return mNumSeats; }
    public HoldType getHoldType() { return mHoldType; }
    public DeliveryMethod getDeliveryMethod() { return mDeliveryMethod; }
    public PaymentOption getPaymentOption() { return mPaymentOption; }
    public Provider getProvider() { return mProvider; }
    public HoldTexts getHoldTexts() { return mHoldTexts; }
    public SeatsInfo getSeatsInfo() { return mSeatsInfo; }
    /**
     * The lists are returned live, not copied, so changes by callers show up in this hold.
     */
    public List<PriceItem> getPriceItems() { return mPriceItems; }
    public List<Price> getFeePrices() { return mFeePrices; }
    public List<Price> getDiscountPrices() { return mDiscountPrices; }
    public Price getBaseTotalPrice() { return mBaseTotalPrice; }
    public Price getCalculatedTotalPrice() { return mCalculatedTotalPrice; }
    public Price getCredits() { return mCredits; }
    public Price getVoucherDiscount() { return mVoucherDiscount; }
    public Price getTotalPricePerTicket() { return mTotalPricePerTicket; }
    public String getBasePriceBreakdown() { return mBasePriceBreakdown; }
    public Float getFractionalDiscount() { return mFractionalDiscount; }
    public String getVoucherCode() { return mVoucherCode; }
    public String getVoucherMessage() { return mVoucherMessage; }
    public String getAccessibilityText() { return mAccessibilityText; }
    public String getBraintreeClientToken() { return mBraintreeClientToken; }
    public boolean hasFees() { return mHasFees; }
    public long getExpirationTime() { return mExpirationTime; }
    public Showtime getShowtime() { return mShowtime; }
    public TimeZone getTimeZone() { return mTimeZone; }
    public void setTimeZone(TimeZone timeZone) { mTimeZone = timeZone; }

    public boolean hasVoucherOrCredit() {
        // A voucher counts whatever its amount; credits count only when above 0. For example, null
        // voucher and credits of 0 give false.
        return mVoucherDiscount != null || (mCredits != null && mCredits.getValue() > 0);
    }

    /** Something is left to pay after vouchers and credits. */
    public boolean isPaymentNeeded() {
        // A missing calculated total counts as nothing to pay, and so does a total of 0 or below.
        return mCalculatedTotalPrice != null && mCalculatedTotalPrice.getValue() > 0;
    }

    @Override
    public Properties getAnalyticsProperties() {
        // Reports the hold id and the seat count as num_tix.
        return new Properties().putValue("hold_id", mId).putValue("num_tix", mNumSeats);
    }

    /**
     * The stored string is parsed again on each call, so the same hold gives different Calendars
     * for different zones.
     */
    public Calendar getShowDate(TimeZone timeZone) {
        return calendar(mShowDate, timeZone);
    }

    /**
     * Same as getShowDate, for the second part's date; null when the hold has none.
     */
    public Calendar getPartTwoShowDate(TimeZone timeZone) {
        return calendar(mPartTwoShowDate, timeZone);
    }
}
