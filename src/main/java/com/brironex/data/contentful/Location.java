/*
 * Holds the settings of one location (names, locale, currency, time zone, coordinates, radii and
 * page IDs) and exposes them through getters and Segment analytics payloads. An instance is built
 * in one of two ways. The JSON constructor delegates to the full constructor and then sets three
 * extra fields. loadFromSharedPreferences reads back what saveToSharedPreferences wrote under the
 * same prefix, so the two methods must agree on key names and value types. Only the fields those
 * methods list survive a round trip, and the locale is persisted only as its string and rebuilt
 * with createLocale.
 */
package com.brironex.data.contentful;

import android.content.SharedPreferences;

import com.brironex.data.AnalyticsClass;
import com.brironex.data.BannerAd;
import com.brironex.data.BannerText;
import com.brironex.data.TraitsClass;
import com.brironex.data.utils.JsonUtils;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Location implements AnalyticsClass, TraitsClass {
    /**
     * -1 marks a missing ID in both loaders, and getHasValidId tests for it.
     */
    private int mId;
    private String mName;
    private Locale mLocale;
    /**
     * The string form of mLocale, such as "en_GB". This, not mLocale, is what gets persisted.
     */
    private String mLocaleString;
    private String mDisplayName;
    private String mShortName;
    private String mSeoName;
    private String mSeoCountryName;
    private String mCurrencyCode;
    private TimeZone mTimeZone;
    private String mImageUrl;
    private String mVideoUrl;
    private String mTileImageUrl;
    private double mLatitude;
    private double mLongitude;
    private int mRangeRadiusKm;
    private int mMapInitialRadiusKm;
    private boolean mEnableDiscover;
    private String mDiscoverPageId;
    private String mSearchPageId;
    private BannerText mBannerText;
    private BannerAd mBannerAd;
    private String mAppHomePageId;
    private String mRegionCode;
    /**
     * Set only by the JSON constructor. Every other path leaves it false.
     */
    private boolean mShowShowScoreRatingLink;

    /**
     * Keys are prefix + "_" + field name, e.g. prefix "current" gives "current_location_id".
     * mTimeZone must be non-null, since its ID is read unconditionally. apply() updates memory at
     * once and writes to disk in the background.
     */
    public void saveToSharedPreferences(SharedPreferences sharedPref, String prefix) {
        SharedPreferences.Editor editor = sharedPref.edit();
        prefix += "_";
        editor.putInt(prefix + "location_id", mId);
        // On Android a null string removes the key, so a null name is read back as the loader's ""
        // fallback rather than null.
        editor.putString(prefix + "location_name", mName);
        editor.putString(prefix + "location_display_name", mDisplayName);
        editor.putString(prefix + "location_short_name", mShortName);
        editor.putString(prefix + "location_seo_name", mSeoName);
        editor.putString(prefix + "location_seo_country_name", mSeoCountryName);
        editor.putString(prefix + "location_locale_string", mLocaleString);
        editor.putString(prefix + "location_currency_code", mCurrencyCode);
        editor.putString(prefix + "location_timezone_id", mTimeZone.getID());
        editor.putString(prefix + "location_image_url", mImageUrl);
        editor.putString(prefix + "location_video_url", mVideoUrl);
        editor.putString(prefix + "location_tile_image_url", mTileImageUrl);
        // SharedPreferences has no double type, so the 64 raw bits are stored in a long. The
        // loader's longBitsToDouble restores the exact value, so 51.5 comes back as exactly 51.5.
        editor.putLong(prefix + "location_latitude", Double.doubleToRawLongBits(mLatitude));
        editor.putLong(prefix + "location_longitude", Double.doubleToRawLongBits(mLongitude));
        editor.putInt(prefix + "location_range_radius_km", mRangeRadiusKm);
        editor.putInt(prefix + "location_map_initial_radius_km", mMapInitialRadiusKm);
        editor.putBoolean(prefix + "location_enable_discover", mEnableDiscover);
        // A null page ID removes the key, and the loader's null fallback restores null, so
        // isDiscoverEnabled gives the same answer after a round trip.
        editor.putString(prefix + "location_discover_page_id", mDiscoverPageId);
        editor.putString(prefix + "location_search_page_id", mSearchPageId);
        editor.apply();
    }

    /**
     * Reads the keys written by saveToSharedPreferences under the same prefix. Missing keys fall
     * back to id -1, empty strings, coordinates 0, range radius 100 km, map radius 3 km, and null
     * page IDs.
     */
    public static Location loadFromSharedPreferences(SharedPreferences sharedPref, String prefix) {
        Location location = new Location();
        prefix += "_";
        location.mId = sharedPref.getInt(prefix + "location_id", -1);
        location.mName = sharedPref.getString(prefix + "location_name", "");
        location.mDisplayName = sharedPref.getString(prefix + "location_display_name", "");
        location.mShortName = sharedPref.getString(prefix + "location_short_name", "");
        location.mSeoName = sharedPref.getString(prefix + "location_seo_name", "");
        location.mSeoCountryName = sharedPref.getString(prefix + "location_seo_country_name", "");
        // The stored locale string is kept in mLocaleString and turned into mLocale.
        location.mLocaleString = sharedPref.getString(prefix + "location_locale_string", null);
        location.mLocale = createLocale(location.mLocaleString);
        location.mCurrencyCode = sharedPref.getString(prefix + "location_currency_code", "");
        // TimeZone.getTimeZone returns GMT for an unknown ID, so a missing entry yields GMT rather
        // than null.
        location.mTimeZone = TimeZone.getTimeZone(sharedPref.getString(prefix + "location_timezone_id", ""));
        location.mImageUrl = sharedPref.getString(prefix + "location_image_url", "");
        location.mVideoUrl = sharedPref.getString(prefix + "location_video_url", "");
        location.mTileImageUrl = sharedPref.getString(prefix + "location_tile_image_url", "");
        // A missing key yields bits 0, which decode to 0.0.
        location.mLatitude = Double.longBitsToDouble(sharedPref.getLong(prefix + "location_latitude", 0));
        location.mLongitude = Double.longBitsToDouble(sharedPref.getLong(prefix + "location_longitude", 0));
        // The fallbacks 100 and 3 match the JSON constructor's defaults for inRangeDistanceKm and
        // mapInitialRadiusKm.
        location.mRangeRadiusKm = sharedPref.getInt(prefix + "location_range_radius_km", 100);
        location.mMapInitialRadiusKm = sharedPref.getInt(prefix + "location_map_initial_radius_km", 3);
        location.mEnableDiscover= sharedPref.getBoolean(prefix + "location_enable_discover", false);
        location.mDiscoverPageId = sharedPref.getString(prefix + "location_discover_page_id", null);
        location.mSearchPageId = sharedPref.getString(prefix + "location_search_page_id", null);
        return location;
    }

    /**
     * Only used by loadFromSharedPreferences, which fills the fields directly.
     */
    private Location() {
    }

    /**
     * Banner text and image and video URLs are not taken here and stay null. mEnableDiscover stays
     * false.
     */
    public Location(int id, String name, String displayName, String shortName, String seoName, String seoCountryName,
                    String localeString, Locale locale, String currencyCode, TimeZone timeZone, String tileImageUrl,
                    double lat, double lon, int rangeRadiusKm, int mapInitialRadiusKm, String discoverPageId,
                    String searchPageId, BannerAd bannerAd) {
        mId = id;
        mName = name;
        mDisplayName = displayName;
        mShortName = shortName;
        mSeoName = seoName;
        mSeoCountryName = seoCountryName;
        mLocaleString = localeString;
        mLocale = locale;
        mCurrencyCode = currencyCode;
        mTimeZone = timeZone;
        mTileImageUrl = tileImageUrl;
        mLatitude = lat;
        mLongitude = lon;
        mRangeRadiusKm = rangeRadiusKm;
        mMapInitialRadiusKm = mapInitialRadiusKm;
        mDiscoverPageId = discoverPageId;
        mSearchPageId = searchPageId;
        mBannerAd = bannerAd;
    }

    /** The shape of the locations API: the location fields without the Contentful links. */
    public Location(JSONObject json) {
        // org.json's optString returns "" for a missing key, so a missing name gives an empty name
        // and display name. A missing timezone passes "" to getTimeZone, which yields GMT. "name"
        // feeds both the name and the display name, and "abbr" feeds the short name. The locale
        // key is read twice, once as the raw string and once through createLocale. The banner ad
        // is passed as null.
        this(json.optInt("id", -1), json.optString("name"), json.optString("name"), json.optString("abbr"),
                json.optString("seoName"), json.optString("seoCountryName"), JsonUtils.optString(json, "locale", null),
                createLocale(JsonUtils.optString(json, "locale", null)), json.optString("currencyCode"),
                TimeZone.getTimeZone(json.optString("timezone")), JsonUtils.optString(json, "tileImageUrl", null),
                json.optDouble("latitude", 0), json.optDouble("longitude", 0), json.optInt("inRangeDistanceKm", 100),
                json.optInt("mapInitialRadiusKm", 3), JsonUtils.optString(json, "discoverId", null),
                JsonUtils.optString(json, "searchPageId", null), null);
        // These three fields are not parameters of the delegated constructor, so they are set
        // after it returns.
        mAppHomePageId = JsonUtils.optString(json, "appHomePageId", null);
        mRegionCode = JsonUtils.optString(json, "regionCode", null);
        mShowShowScoreRatingLink = json.optBoolean("showShowScoreRatingLink", false);
    }

    public boolean getShowShowScoreRatingLink() {
        return mShowShowScoreRatingLink;
    }

    /**
     * Splits on "_": "en_GB" gives language en, country GB, and parts past the second are ignored.
     * A null string, or one without an underscore, falls back to the device default locale.
     */
    private static Locale createLocale(String localeString) {
        if (localeString != null) {
            // split takes a regular expression, and "_" has no special meaning in one.
            String[] localeSplit = localeString.split("_");
            if (localeSplit.length >= 2) {
                return new Locale(localeSplit[0], localeSplit[1]);
            }
        }
        return Locale.getDefault();
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public String getSeoName() {
        return mSeoName;
    }

    public String getSeoCountryName() {
        return mSeoCountryName;
    }

    public int getId() {
        return mId;
    }

    public TimeZone getTimeZone() {
        // Never null after loadFromSharedPreferences or the JSON constructor, since getTimeZone
        // falls back to GMT. The full constructor stores whatever it is given.
        return mTimeZone;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getRangeRadiusKm() {
        return mRangeRadiusKm;
    }

    public String getTileImageUrl() {
        return mTileImageUrl;
    }

    public Locale getLocale() {
        // Null only when the full constructor was passed null. The other two paths go through
        // createLocale, which always returns a locale.
        return mLocale;
    }

    public BannerText getBannerText() {
        return mBannerText;
    }

    /**
     * True exactly when a discover page ID is set.
     */
    public boolean isDiscoverEnabled() {
        return mDiscoverPageId != null;
    }

    public String getDiscoverId() {
        return mDiscoverPageId;
    }

    public String getSearchPageId() {
        return mSearchPageId;
    }

    public BannerAd getBannerAd() {
        return mBannerAd;
    }

    /**
     * Compares country codes only, so any language with country GB counts. Throws if mLocale is
     * null.
     */
    public boolean isInUk() {
        // When the locale came from the createLocale fallback, the answer follows the device's
        // default country rather than the location's data.
        return mLocale.getCountry().contentEquals(Locale.UK.getCountry());
    }

    public boolean isNewYork() {
        // Decided by ID alone, so any other ID returns false, including the -1 of a missing ID.
        return mId == 1;
    }

    public String getAbbr() {
        // Returns the short name, which the JSON constructor fills from "abbr".
        return mShortName;
    }

    public String getAppHomePageId() {
        return mAppHomePageId;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public boolean getHasValidId() {
        // False when either loader found no ID. An explicit -1 passed to the full constructor also
        // counts as invalid.
        return mId != -1;
    }

    @Override
    public Properties getAnalyticsProperties() {
        // Uses the same two keys and values as getAnalyticsTraits, so event properties and user
        // traits report the location identically.
        return new Properties().putValue("location_id", mId).putValue("location_seo_name", mSeoName);
    }

    @Override
    public Traits getAnalyticsTraits() {
        // A new Traits object is built on each call, so values a caller adds to it do not carry
        // over to the next call.
        return new Traits().putValue("location_id", mId).putValue("location_seo_name", mSeoName);
    }
}
