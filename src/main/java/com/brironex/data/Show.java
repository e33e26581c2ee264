/*
 * Models a show parsed from JSON: its descriptive fields, its settings objects and a map of
 * showtimes grouped by day. It answers availability and price questions by scanning that map. Both
 * constructors go through init, which reassigns nearly every field, so initFromFullShow on an
 * existing instance replaces what an earlier parse set and then records that the full show was
 * loaded. The regular, lottery and rush queries all walk every showtime and check it against the
 * current time or a given date. A Gson deserializer re-parses the tree with org.json, so both
 * libraries share one parse path.
 */
package com.brironex.data;

import android.graphics.Color;
import android.util.Pair;

import com.brironex.data.contentful.ContentfulCovidProtocols;
import com.brironex.data.media.Media;
import com.brironex.data.social.SocialShareConfig;
import com.brironex.data.ticket.LotteryTicketsInfo;
import com.brironex.data.ticket.RegularTicketsInfo;
import com.brironex.data.ticket.RushTicketsInfo;
import com.brironex.data.ticket.TicketsInfo;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.data.utils.JSONExtensionsKt;
import com.brironex.data.utils.JsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.segment.analytics.Properties;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A show with its details and its showtimes grouped by day. Heroes carry a part of it; the show
 * call returns it whole (initFromFullShow).
 */
public class Show implements AnalyticsClass {
    private int mId;
    private String mName;
    private String mShortName;
    private String mAbout;
    private String mAgeDescription;
    private String mTwoPartShowDescription;
    private int mLocationId;
    private MinifiedLocation mMinifiedLocation;
    private TimeZone mTimeZone;
    private int mThemeColor;
    private int mTextColor;
    private Media mPoster;
    private ArrayList<Media> mCarouselMedias = new ArrayList<>();
    private ContentfulCovidProtocols mCovidProtocols;
    private float mRating;
    private int mNumberOfRatings;
    private RunningTime mRunningTime;
    private Calendar mStartingDate;
    private Calendar mClosingDate;
    private String mVenueName;
    private String mVenueInfoLink;
    private Address mVenueAddress;
    private Theater mTheater;
    private int mShowGroupId;
    private LotterySettings mLotterySettings;
    private RushSettings mRushSettings;
    private SocialShareConfig mShareConfig;
    private Account mAccount;
    private String mSeatingChartUrl;
    private String mVideoUrl;
    private PaymentCaptureType mPaymentCaptureType;
    private String mProductType;
    private com.brironex.data.hold.AdmissionType mAdmissionType;
    private String mCategory;
    private Integer mOriginalPosition;
    private String mAvailablePromotionLabel;
    private String mAvailablePromotionDescription;
    private boolean mShouldShowPromotionsOnCards;
    private boolean mTwoPartShow;
    private boolean mConcierge;
    private boolean mPickYourOwnSeats;
    private boolean mPresale;
    private boolean mDiscounts;
    private boolean mHasNoFee;
    private String mSavingsMessage;
    private int mMaxDiscount;
    private boolean mShowClosed;
    private boolean mHideSetAlertCTA;
    private boolean mHideAllocationDate;
    /**
     * The four lists below are created once and only cleared and refilled by init, so their
     * getters never return null and keep handing out the same list objects after a re-init.
     */
    private ArrayList<Area> mAreas = new ArrayList<>();
    private ArrayList<Genre> mGenres = new ArrayList<>();
    private ArrayList<Award> mAwards = new ArrayList<>();
    private ArrayList<CriticReview> mReviews = new ArrayList<>();
    /**
     * Starts as an empty TreeMap, so a show whose JSON has no "showtimes" array has no dates
     * rather than a null map, until setDateShowtimes stores something else.
     */
    private Map<DateNoTime, DayShowtimes> mDateShowtimes = new TreeMap<>();
    /**
     * Both stay false and null unless initFromFullShow succeeds; the constructor and the Gson
     * deserializer never set them.
     */
    private boolean mFullShowLoadedFromServer;
    private Long mFullShowLoadedAt;

    /**
     * Lets a JSONException escape, e.g. when "id" is missing, whereas initFromFullShow wraps it
     * instead.
     */
    public Show(JSONObject json) throws JSONException {
        init(json);
    }

    /** Reads the whole show from the show call (already parsed once by its parser) and marks it as fully loaded now. */
    public void initFromFullShow(JSONObject json) {
        try {
            init(json);
        } catch (JSONException e) {
            // Rewraps the checked exception as unchecked; on this path the loaded flag and
            // timestamp are left as they were.
            throw new IllegalArgumentException(e);
        }
        mFullShowLoadedFromServer = true;
        mFullShowLoadedAt = System.currentTimeMillis();
    }

    /**
     * Reassigns the fields from json. Lists are cleared before they are refilled, so a second call
     * does not append duplicates. The showtime map is replaced only when the new JSON has a
     * "showtimes" array.
     */
    private void init(JSONObject json) throws JSONException {
        // "id" is the only required top-level key; getInt throws JSONException if it is absent or
        // not numeric.
        mId = json.getInt("id");
        mName = JsonUtils.optString(json, "name", null);
        // The short name defaults to the name, which is why the name is read first.
        mShortName = JsonUtils.optString(json, "shortName", mName);
        mAbout = JsonUtils.optString(json, "about", null);
        mAgeDescription = JsonUtils.optString(json, "ageDescription", null);
        mTwoPartShowDescription = JsonUtils.optString(json, "twoPartShowDescription", null);
        // -1 marks a missing location id.
        mLocationId = json.optInt("locationId", -1);
        JSONObject o = json.optJSONObject("location");
        mMinifiedLocation = o == null ? null : new MinifiedLocation(o);
        // Must be set before the dates and showtimes below, which are all parsed in this zone. A
        // missing key uses the device zone, and TimeZone.getTimeZone gives GMT for an id it does
        // not recognise.
        mTimeZone = TimeZone.getTimeZone(json.optString("timeZone", TimeZone.getDefault().getID()));
        // Without the key, the theme is white and the text black.
        mThemeColor = JSONExtensionsKt.getColor(json, "themeColor", Color.WHITE);
        mTextColor = JSONExtensionsKt.getColor(json, "textColor", Color.BLACK);
        o = json.optJSONObject("poster");
        // Media is parsed from the object's JSON text rather than from the JSONObject itself.
        mPoster = o == null ? null : Media.fromJson(o.toString());
        // Cleared so that a repeat init does not keep the medias from the earlier parse.
        mCarouselMedias.clear();
        JSONArray a = json.optJSONArray("medias");
        for (int i = 0; a != null && i < a.length(); i++) mCarouselMedias.add(Media.fromJson(a.getJSONObject(i).toString()));
        o = json.optJSONObject("covidProtocols");
        mCovidProtocols = o == null ? null : new ContentfulCovidProtocols(o);
        // -1 marks a missing rating, which a real zero rating cannot be confused with.
        mRating = (float) json.optDouble("rating", -1);
        mNumberOfRatings = json.optInt("numberOfRatings", 0);
        o = json.optJSONObject("runningTime");
        // Only the object's "display" string is kept; getRunningTime returns it.
        mRunningTime = o == null ? null : new RunningTime(null, JsonUtils.optString(o, "display", null));
        mStartingDate = calendar(json, "startingDate");
        mClosingDate = calendar(json, "closingDate");
        o = json.optJSONObject("venue");
        mVenueName = o == null ? null : JsonUtils.optString(o, "name", null);
        mVenueInfoLink = o == null ? null : JsonUtils.optString(o, "infoLink", null);
        // An address needs both a venue object and an address object inside it; otherwise it is
        // null.
        mVenueAddress = o == null || o.optJSONObject("address") == null ? null : new Address(o.getJSONObject("address"));
        o = json.optJSONObject("theater");
        mTheater = o == null ? null : new Theater(o);
        // -1 marks a missing show group.
        mShowGroupId = json.optInt("showGroupId", -1);
        o = json.optJSONObject("lotterySettings");
        mLotterySettings = o == null ? null : new LotterySettings(o);
        o = json.optJSONObject("rushSettings");
        mRushSettings = o == null ? null : new RushSettings(o);
        o = json.optJSONObject("shareConfig");
        mShareConfig = o == null ? null : new SocialShareConfig(o);
        o = json.optJSONObject("account");
        mAccount = o == null ? null : new Account(o);
        mSeatingChartUrl = JsonUtils.optString(json, "seatingChartUrl", null);
        mVideoUrl = JsonUtils.optString(json, "videoUrl", null);
        mPaymentCaptureType = PaymentCaptureType.Builder.fromString(JsonUtils.optString(json, "paymentCaptureType", null));
        mProductType = JsonUtils.optString(json, "productType", null);
        mAdmissionType = com.brironex.data.hold.AdmissionType.fromString(JsonUtils.optString(json, "admissionType", null));
        mCategory = JsonUtils.optString(json, "category", null);
        // Null, not 0, when the key is absent, so a missing position can be told apart from
        // position 0.
        mOriginalPosition = json.has("originalPosition") ? json.optInt("originalPosition") : null;
        o = json.optJSONObject("availablePromotion");
        // Label and description are both null when "availablePromotion" is absent; getPromotion
        // builds a promotion only when the label exists.
        mAvailablePromotionLabel = o == null ? null : JsonUtils.optString(o, "label", null);
        mAvailablePromotionDescription = o == null ? null : JsonUtils.optString(o, "description", null);
        mShouldShowPromotionsOnCards = json.optBoolean("shouldShowPromotionsOnCards", false);
        mTwoPartShow = json.optBoolean("isTwoPartShow", false);
        mConcierge = json.optBoolean("isConcierge", false);
        mPickYourOwnSeats = json.optBoolean("isPickYourOwnSeats", false);
        mPresale = json.optBoolean("hasPresale", false);
        mDiscounts = json.optBoolean("hasDiscounts", false);
        mHasNoFee = json.optBoolean("hasNoFee", false);
        mSavingsMessage = JsonUtils.optString(json, "savingsMessage", null);
        mMaxDiscount = json.optInt("maxDiscount", 0);
        mShowClosed = json.optBoolean("isClosed", false);
        mHideSetAlertCTA = json.optBoolean("hideSetAlertCTA", false);
        mHideAllocationDate = json.optBoolean("hideAllocationDate", false);
        mAreas.clear();
        a = json.optJSONArray("areas");
        // Each area reads its id and name from the same element; missing values give 0 and an
        // empty string, and a non-object element throws.
        for (int i = 0; a != null && i < a.length(); i++) mAreas.add(new Area(a.getJSONObject(i).optInt("id"), a.getJSONObject(i).optString("name")));
        mGenres.clear();
        a = json.optJSONArray("genres");
        for (int i = 0; a != null && i < a.length(); i++) mGenres.add(new Genre(a.getJSONObject(i).optInt("id"), a.getJSONObject(i).optString("name")));
        mAwards.clear();
        a = json.optJSONArray("awards");
        for (int i = 0; a != null && i < a.length(); i++) mAwards.add(new Award(a.getJSONObject(i)));
        mReviews.clear();
        a = json.optJSONArray("reviews");
        for (int i = 0; a != null && i < a.length(); i++) mReviews.add(new CriticReview(a.getJSONObject(i)));
        // Only a present array replaces the map, so a JSON without "showtimes" keeps any showtimes
        // parsed before.
        a = json.optJSONArray("showtimes");
        if (a != null) {
            // Built in a local map and assigned at the end, so a JSONException from a malformed
            // element leaves the previous map in place.
            Map<DateNoTime, DayShowtimes> dateShowtimes = new TreeMap<>();
            for (int i = 0; i < a.length(); i++) {
                try {
                    // A showtime whose date fails to parse is logged and dropped, and the rest
                    // still load.
                    addShowtime(dateShowtimes, new Showtime(a.getJSONObject(i), mTimeZone));
                } catch (ParseException e) {
                    Timber.e(e);
                }
            }
            mDateShowtimes = dateShowtimes;
        }
    }

    /**
     * Returns null for a missing key or an unparseable value; the parse error is only logged.
     * Reads mTimeZone, so it must run after the zone is set.
     */
    private Calendar calendar(JSONObject json, String key) {
        String value = JsonUtils.optString(json, key, null);
        try {
            return value == null ? null : CalendarUtils.convertToCalendar(value, mTimeZone, false);
        } catch (ParseException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Groups by the showtime's day: the first showtime of a day creates that day's DayShowtimes,
     * and later ones are added to it.
     */
    private static void addShowtime(Map<DateNoTime, DayShowtimes> map, Showtime showtime) {
        DateNoTime date = new DateNoTime(showtime.getDate());
        DayShowtimes day = map.get(date);
        if (day == null) {
            day = new DayShowtimes();
            map.put(date, day);
        }
        day.add(showtime);
    }

    public int getId() { return mId; }
    public String getName() { return mName; }
    public String getShortName() { return mShortName; }
    public String getAbout() { return mAbout; }
    public String getAgeDescription() { return mAgeDescription; }
    public String getTwoPartShowDescription() { return mTwoPartShowDescription; }
    public int getLocationId() { return mLocationId; }
    public MinifiedLocation getMinifiedLocation() { return mMinifiedLocation; }
    public TimeZone getTimeZone() { return mTimeZone; }
    public int getThemeColor() { return mThemeColor; }
    public int getTextColor() { return mTextColor; }
    public Media getPoster() { return mPoster; }
    public ArrayList<Media> getCarouselMedias() { return mCarouselMedias; }
    public ContentfulCovidProtocols getCovidProtocols() { return mCovidProtocols; }
    public float getRating() { return mRating; }
    public int getNumberOfRatings() { return mNumberOfRatings; }
    /**
     * Null when the JSON had no "runningTime" object.
     */
    public String getRunningTime() { return mRunningTime == null ? null : mRunningTime.getDisplayText(); }
    public Calendar getStartingDate() { return mStartingDate; }
    public Calendar getClosingDate() { return mClosingDate; }
    public String getVenueName() { return mVenueName; }
    public String getVenueInfoLink() { return mVenueInfoLink; }
    public Address getVenueAddress() { return mVenueAddress; }
    public Theater getTheater() { return mTheater; }
    public int getShowGroupId() { return mShowGroupId; }
    public LotterySettings getLotterySettings() { return mLotterySettings; }
    public RushSettings getRushSettings() { return mRushSettings; }
    public SocialShareConfig getShareConfig() { return mShareConfig; }
    public Account getAccount() { return mAccount; }
    public String getSeatingChartUrl() { return mSeatingChartUrl; }
    public PaymentCaptureType getPaymentCaptureType() { return mPaymentCaptureType; }
    public String getProductType() { return mProductType; }
    public String getAvailablePromotionLabel() { return mAvailablePromotionLabel; }
    /**
     * Built anew on each call, and only when a label exists; a missing description becomes an
     * empty string.
     */
    public ShowSummary.Promotion getPromotion() { return mAvailablePromotionLabel == null ? null : new ShowSummary.Promotion(mAvailablePromotionLabel, mAvailablePromotionDescription == null ? "" : mAvailablePromotionDescription); }
    public com.brironex.data.hold.AdmissionType getAdmissionType() { return mAdmissionType; }
    public String getCategory() { return mCategory; }
    public Integer getOriginalPosition() { return mOriginalPosition; }
    public String getAvailablePromotionDescription() { return mAvailablePromotionDescription; }
    public boolean getShouldShowPromotionsOnCards() { return mShouldShowPromotionsOnCards; }
    public boolean isTwoPartShow() { return mTwoPartShow; }
    public boolean isConcierge() { return mConcierge; }
    public boolean isPickYourOwnSeats() { return mPickYourOwnSeats; }
    public boolean hasPresale() { return mPresale; }
    public boolean hasDiscounts() { return mDiscounts; }
    public boolean getHasNoFee() { return mHasNoFee; }
    /**
     * Reads the same flag as getHasNoFee.
     */
    public boolean getHasNoBookingFee() { return mHasNoFee; }
    public String getSavingsMessage() { return mSavingsMessage; }
    /**
     * Compares the raw product type case-sensitively, so "attraction" gives false.
     */
    public boolean isAttraction() { return "ATTRACTION".equals(mProductType); }
    public int getMaxDiscount() { return mMaxDiscount; }
    public boolean isShowClosed() { return mShowClosed; }
    public boolean getHideSetAlertCTA() { return mHideSetAlertCTA; }
    public boolean getHideAllocationDate() { return mHideAllocationDate; }
    /**
     * True whenever "videoUrl" was present, even if it is empty.
     */
    public boolean hasVideo() { return mVideoUrl != null; }
    public ArrayList<Area> getAreas() { return mAreas; }
    public ArrayList<Genre> getGenres() { return mGenres; }
    public ArrayList<Award> getAwards() { return mAwards; }
    public ArrayList<CriticReview> getReviews() { return mReviews; }
    public boolean getFullShowLoadedFromServer() { return mFullShowLoadedFromServer; }
    public Long getFullShowLoadedAt() { return mFullShowLoadedAt; }

    /** The days that have showtimes, earliest first. */
    public ArrayList<DateNoTime> getAvailableDates() {
        // A new list on each call; its order is the map's key order, earliest first only while the
        // map is the sorted one init builds.
        return new ArrayList<>(mDateShowtimes.keySet());
    }

    public DayShowtimes getDateShowtimes(DateNoTime date) {
        // Null for a day with no showtimes.
        return mDateShowtimes.get(date);
    }

    /**
     * Builds a new TreeMap with a new DayShowtimes per day, made by its copy constructor, so the
     * returned map can be changed without altering this show's map.
     */
    public Map<DateNoTime, DayShowtimes> getDateShowtimesCopy() {
        Map<DateNoTime, DayShowtimes> copy = new TreeMap<>();
        for (Map.Entry<DateNoTime, DayShowtimes> entry : mDateShowtimes.entrySet()) {
            copy.put(entry.getKey(), new DayShowtimes(entry.getValue()));
        }
        return copy;
    }

    public void setDateShowtimes(Map<DateNoTime, DayShowtimes> dateShowtimes) {
        // Stores the given map as it is, without copying, so later changes to it show through this
        // show. A map that is not sorted also changes the order of getAvailableDates.
        mDateShowtimes = dateShowtimes;
    }

    /** Gives each showtime of the map that is among rushShowtimes the rush tickets of that one. */
    public static void replaceRushTickets(Map<DateNoTime, DayShowtimes> dateShowtimes, ArrayList<Showtime> rushShowtimes) {
        // Looks up the rush showtime's day first, then its id within that day, e.g. rush showtime
        // 7 on day D replaces only the entry with id 7 in D's list. Days missing from the map are
        // skipped, and entries are replaced in place with set.
        for (Showtime rush : rushShowtimes) {
            DayShowtimes day = dateShowtimes.get(new DateNoTime(rush.getDate()));
            for (int i = 0; day != null && i < day.size(); i++) {
                if (day.get(i).getId() == rush.getId()) day.set(i, day.get(i).withRushTicketsOf(rush));
            }
        }
    }

    /**
     * Flattens the days in key order into a new list; each availability query below scans it, so
     * each one costs a pass over every showtime.
     */
    private ArrayList<Showtime> allShowtimes() {
        ArrayList<Showtime> all = new ArrayList<>();
        for (DayShowtimes day : mDateShowtimes.values()) all.addAll(day);
        return all;
    }

    /**
     * Linear search that returns the first showtime with the id, or null.
     */
    public Showtime getShowtime(int id) {
        for (Showtime showtime : allShowtimes()) {
            if (showtime.getId() == id) return showtime;
        }
        return null;
    }

    /** The showtime of the given day nearest in time of day to the given time. */
    public Showtime getClosestShowtimeForDate(DateNoTime date, Calendar time) {
        // A day without showtimes gives null.
        DayShowtimes day = mDateShowtimes.get(date);
        Showtime closest = null;
        long best = Long.MAX_VALUE;
        // Compares only hour and minute, each Calendar read in its own zone. For 19:45, showtimes
        // at 14:00 and 20:00 differ by 345 and 15 minutes, so 20:00 wins. On a tie such as 19:30
        // against 20:00, the strict less-than keeps the earlier one in the day's order.
        int minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        for (int i = 0; day != null && i < day.size(); i++) {
            Calendar c = day.get(i).getDate();
            long diff = Math.abs(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) - minutes);
            if (diff < best) {
                best = diff;
                closest = day.get(i);
            }
        }
        return closest;
    }

    public ArrayList<Showtime> getAvailableRegularShowtimesForDay(DateNoTime date) {
        ArrayList<Showtime> result = new ArrayList<>();
        DayShowtimes day = mDateShowtimes.get(date);
        // Availability is judged at the moment of the call.
        Calendar now = Calendar.getInstance();
        for (int i = 0; day != null && i < day.size(); i++) {
            RegularTicketsInfo info = day.get(i).getRegularTicketsInfo();
            if (info != null && info.isAvailable(now)) result.add(day.get(i));
        }
        return result;
    }

    /** The lowest regular price of the day and whether any of its showtimes has a promotion. */
    public Pair<Price, Boolean> getLowPriceAndHasPromotionForDay(DateNoTime date) {
        Price low = null;
        boolean promotion = false;
        for (Showtime showtime : getAvailableRegularShowtimesForDay(date)) {
            RegularTicketsInfo info = showtime.getRegularTicketsInfo();
            // The flag collects over every available showtime, even those without a lowest price.
            promotion |= info.hasPromotion();
            // Null prices are skipped and the strict less-than keeps the first of equal prices, so
            // the price can be null while the flag is true.
            if (info.getLowestPrice() != null && (low == null || info.getLowestPrice().getValue() < low.getValue())) low = info.getLowestPrice();
        }
        return new Pair<>(low, promotion);
    }

    public Price getLowPriceForRegularTickets() {
        TicketsInfo cheapest = getCheapestRegularTickets();
        return cheapest == null ? null : cheapest.getLowestPrice();
    }

    /** The on-sale regular tickets with the lowest price, or null. */
    public TicketsInfo getCheapestRegularTickets() {
        TicketsInfo cheapest = null;
        Calendar now = Calendar.getInstance();
        for (Showtime showtime : allShowtimes()) {
            RegularTicketsInfo info = showtime.getRegularTicketsInfo();
            // Skips showtimes with no regular tickets, none on sale now, or no lowest price, so
            // the price comparison below never meets null.
            if (info == null || !info.isAvailable(now) || info.getLowestPrice() == null) continue;
            // The strict less-than keeps the first of equal prices in day order.
            if (cheapest == null || info.getLowestPrice().getValue() < cheapest.getLowestPrice().getValue()) cheapest = info;
        }
        return cheapest;
    }

    public ArrayList<Showtime> getAllAvailableLotteryShowtimes() {
        ArrayList<Showtime> result = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        for (Showtime showtime : allShowtimes()) {
            if (showtime.getLotteryTicketsInfo() != null && showtime.getLotteryTicketsInfo().isAvailable(now)) result.add(showtime);
        }
        return result;
    }

    /**
     * Same test as getAllAvailableLotteryShowtimes, but at the given moment, and it stops at the
     * first match.
     */
    public boolean isLotteryAvailable(Date date) {
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        for (Showtime showtime : allShowtimes()) {
            if (showtime.getLotteryTicketsInfo() != null && showtime.getLotteryTicketsInfo().isAvailable(now)) return true;
        }
        return false;
    }

    /** The lottery that ends first among those not ended yet. */
    public LotteryTicketsInfo getClosestLottery() {
        LotteryTicketsInfo closest = null;
        Calendar now = Calendar.getInstance();
        for (Showtime showtime : allShowtimes()) {
            LotteryTicketsInfo info = showtime.getLotteryTicketsInfo();
            // Skips lotteries without an end time or whose end is now or already past, since after
            // is strict.
            if (info == null || info.getAvailabilityEnd() == null || !info.getAvailabilityEnd().after(now)) continue;
            // Keeps the earliest end; on equal ends, the first in day order stays.
            if (closest == null || info.getAvailabilityEnd().before(closest.getAvailabilityEnd())) closest = info;
        }
        return closest;
    }

    /**
     * Judged at the given moment, not at the current time.
     */
    public ArrayList<RushTicketsInfo> getAllAvailableRushTicketsInfo(Date date) {
        ArrayList<RushTicketsInfo> result = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        for (Showtime showtime : allShowtimes()) {
            if (showtime.getRushTicketsInfo() != null && showtime.getRushTicketsInfo().isAvailable(now)) result.add(showtime.getRushTicketsInfo());
        }
        return result;
    }

    /** Copies of the showtimes whose rush tickets are on sale at the given time. */
    public ArrayList<Showtime> getAllAvailableRushShowtimesCopy(Date date) {
        ArrayList<Showtime> result = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        for (Showtime showtime : allShowtimes()) {
            if (showtime.getRushTicketsInfo() != null && showtime.getRushTicketsInfo().isAvailable(now)) result.add(showtime.withRushTicketsOf(showtime));
        }
        return result;
    }

    /** Copies of the showtimes whose rush tickets are on sale at the given time or open within windowMillis of it. */
    public ArrayList<Showtime> getAllAlmostAvailableRushShowtimesCopy(Date date, long windowMillis) {
        ArrayList<Showtime> result = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        Calendar soon = Calendar.getInstance();
        // The window is added in milliseconds, so 30 minutes is 1800000; a negative window moves
        // the cutoff before the given time.
        soon.setTime(new Date(date.getTime() + windowMillis));
        for (Showtime showtime : allShowtimes()) {
            RushTicketsInfo info = showtime.getRushTicketsInfo();
            // Skips rush sales that start after the cutoff; a null start counts as already open,
            // and a start exactly at the cutoff is kept.
            if (info == null || (info.getAvailabilityStart() != null && info.getAvailabilityStart().after(soon))) continue;
            // Keeps the sale unless it has already ended; a null end counts as open-ended. With a
            // 30-minute window, a sale starting in 20 minutes is included and one starting in 45
            // minutes is not.
            if (info.getAvailabilityEnd() == null || info.getAvailabilityEnd().after(now)) result.add(showtime.withRushTicketsOf(showtime));
        }
        return result;
    }

    /** The lowest price of the lottery tickets now on sale, or null. */
    public Price getLowPriceForLotteryTickets() {
        Price low = null;
        for (Showtime showtime : getAllAvailableLotteryShowtimes()) {
            // Not null: every showtime here passed the lottery-info check in
            // getAllAvailableLotteryShowtimes.
            Price price = showtime.getLotteryTicketsInfo().getLowestPrice();
            if (price != null && (low == null || price.getValue() < low.getValue())) low = price;
        }
        return low;
    }

    public boolean getAreLotteryTicketsAvailable() {
        // Judged at the current time.
        return !getAllAvailableLotteryShowtimes().isEmpty();
    }

    /** The rush sale that opens first after now, or null. */
    public RushTicketsInfo getNextRushSale(Calendar now) {
        RushTicketsInfo next = null;
        for (Showtime showtime : allShowtimes()) {
            RushTicketsInfo info = showtime.getRushTicketsInfo();
            // Only sales that start strictly after now count; sales without a start time are
            // skipped.
            if (info == null || info.getAvailabilityStart() == null || !info.getAvailabilityStart().after(now)) continue;
            // The earliest start wins, and on a tie the first in day order stays.
            if (next == null || info.getAvailabilityStart().before(next.getAvailabilityStart())) next = info;
        }
        return next;
    }

    @Override
    public Properties getAnalyticsProperties() {
        // Sends the show's id and full name, not its short name.
        return new Properties().putValue("show_id", mId).putValue("show_name", mName);
    }

    /**
     * Turns the Gson tree into text and re-parses it with org.json, so Gson goes through the same
     * init and any JSONException becomes a JsonParseException. Shows built this way are never
     * marked as fully loaded.
     */
    public static class Deserializer implements JsonDeserializer<Show> {
        @Override
        public Show deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return new Show(new JSONObject(json.toString()));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
