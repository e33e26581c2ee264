/*
 * Builds Segment analytics payloads from app objects and sends them as track or screen events.
 * Every send goes through trackEvent or screenEvent, which merge the caller's properties with
 * getCommonProperties, drop null-valued entries and pass the result to Analytics.with(context).
 * The getters turn shows, offers, holds, seats, locations, inventory and referral params into
 * Properties, and build user traits; getHoldPropertiesForHold reuses getShowPropertiesForShow and
 * getDayOfWeek. The class holds no state of its own; it reads the ShowsManager, RushManager,
 * MyListManager, TimeManager and UserManager singletons at call time.
 */
package com.brironex.BriroNex.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.segment.analytics.ValueMap;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.RushManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.TimeManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.utils.MathUtils;
import com.brironex.data.AnalyticsClass;
import com.brironex.data.ColoredPrice;
import com.brironex.data.Customer;
import com.brironex.data.DateNoTime;
import com.brironex.data.InventoryItem;
import com.brironex.data.MinifiedLocation;
import com.brironex.data.Offer;
import com.brironex.data.Provider;
import com.brironex.data.SelectedSeat;
import com.brironex.data.Show;
import com.brironex.data.ShowTag;
import com.brironex.data.contentful.Location;
import com.brironex.data.hold.DeliveryMethod;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentHelper {

    public static void trackEvent(Context context, String event){
        trackEvent(context, event, null);
    }

    /**
     * Common properties are merged after the caller's values, so on a key clash the fixed retailer
     * values win. Sanitizing runs after that merge, so the explicit nulls the builders below put
     * in (for example entry_price with no cheapest tickets) are never sent. A non-null properties
     * argument is changed in place.
     */
    public static void trackEvent(Context context, String event, Properties properties){
        if (properties == null)
            properties = new Properties();

        properties.putAll(getCommonProperties());
        sanitizeProperties(properties);
        Analytics.with(context).track(event, properties);
    }

    /**
     * Items are merged in argument order, so a later item overwrites an earlier item's keys, and
     * additionalProperties override both. Null items are skipped and an empty varargs list is
     * fine; the common properties are still applied last by the overload this delegates to.
     */
    public static void trackEvent(Context context, String event, Properties additionalProperties, AnalyticsClass... items){
        Properties properties = new Properties();
        for(AnalyticsClass item : items)
            if(item != null)
                properties.putAll(item.getAnalyticsProperties());

        if(additionalProperties != null)
            properties.putAll(additionalProperties);

        trackEvent(context, event, properties);
    }

    public static void screenEvent(Context context, String event){
        screenEvent(context, event, null);
    }

    /**
     * Same merge-then-sanitize order as trackEvent, so common keys override the caller's and null
     * values are stripped before the screen call.
     */
    public static void screenEvent(Context context, String event, Properties properties){
        if (properties == null)
            properties = new Properties();

        properties.putAll(getCommonProperties());
        sanitizeProperties(properties);
        Analytics.with(context).screen(event, properties);
    }

    /**
     * Removal goes through the iterator because removing from the map during a for-each loop over
     * it would throw ConcurrentModificationException.
     */
    private static void sanitizeProperties(ValueMap properties) {
        if(properties == null)
            return;

        final Iterator<Map.Entry<String, Object>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
            if(iterator.next().getValue() == null)
                iterator.remove();
        }
    }


    /**
     * A null show gives an empty Properties, which getHoldPropertiesForHold depends on when the
     * show is not cached. A negative rating means no rating, so both rating keys become null and
     * are dropped when sent. A show group id of -1 means no group.
     */
    public static Properties getShowPropertiesForShow(Show show){
        Properties properties = new Properties();
        if(show == null)
            return properties;

        properties.putValue("show_id", show.getId());
        properties.putValue("show_name", show.getName());
        properties.putValue("has_video", show.hasVideo());
        properties.putValue("part_of_group", show.getShowGroupId() != -1);
        properties.putValue("has_venue_guide", show.getVenueInfoLink() != null && !TextUtils.isEmpty(show.getVenueInfoLink()));
        properties.putValue("has_discount", show.hasDiscounts());
        properties.putValue("star_rating", show.getRating() >= 0 ? show.getRating() : null);
        properties.putValue("star_rating_rounded", show.getRating() >= 0 ? MathUtils.roundValueToClosestHalf(show.getRating()) : null);
        properties.putValue("presale_enabled", show.hasPresale());
        properties.putValue("show_group_id", show.getShowGroupId() == -1 ? null : show.getShowGroupId());
        properties.putValue("is_concierge", show.isConcierge());
        properties.putValue("show_has_promotion", show.getAvailablePromotionDescription() != null);
        properties.putValue("is_pyos", show.isPickYourOwnSeats());
        properties.putValue("show_closing_date", show.getClosingDate() != null ? ISO8601Utils.format(show.getClosingDate().getTime()) : null);

        // The show must carry a minified location, since it is dereferenced without a check.
        MinifiedLocation location = show.getMinifiedLocation();
        properties.putValue("location_id", location.getId());
        properties.putValue("location_seo_name", location.getSeoName());

        if(show.getCheapestRegularTickets() != null && show.getCheapestRegularTickets().getLowestPrice() != null)
            properties.putValue("entry_price", show.getCheapestRegularTickets().getLowestPrice().getValue());
        else
            properties.putValue("entry_price", null);

        // Every rush key except rush_enabled is null for a show without rush settings, so only
        // rush_enabled=false is sent. rush_on_sale counts the rush tickets available at the
        // TimeManager time; rush_unlocked is also null when the RushManager instance is null.
        final boolean isRush = show.getRushSettings() != null;
        final Date currentDate = TimeManager.getInstance().getRealTime();
        properties.putValue("rush_enabled", isRush);
        properties.putValue("rush_id", isRush ? show.getRushSettings().getId() : null);
        properties.putValue("rush_on_sale", isRush ? show.getAllAvailableRushTicketsInfo(currentDate).size() > 0 : null);
        properties.putValue("rush_unlocked", isRush && RushManager.getInstance() != null ? RushManager.getInstance().isRushUnlocked(show.getId()) : null);

        final boolean isLottery = show.getLotterySettings() != null;
        properties.putValue("lottery_id", isLottery ? show.getLotterySettings().getId() : null);
        properties.putValue("lottery_open", isLottery ? show.getAllAvailableLotteryShowtimes().size() > 0 : null);
        // lottery_is_free is true only when a lottery price exists and equals exactly 0; a lottery
        // with no price reports false.
        properties.putValue("lottery_is_free", isLottery ? show.getLotterySettings().getLotteryPrice() != null && show.getLotterySettings().getLotteryPrice().getValue() == 0f : null);

        properties.putValue("is_bookmarked", MyListManager.getInstance().isShowBookmarked(show.getId()));

        properties.putValue("area_tags", getShowTags(show.getAreas()));
        properties.putValue("genre_tags", getShowTags(show.getGenres()));

        return properties;
    }

    /**
     * An empty list becomes null so the tag key is dropped rather than sent as an empty list. The
     * input list must be non-null.
     */
    private static ArrayList<String> getShowTags(ArrayList<? extends ShowTag> showTags) {
        ArrayList<String> showTagsStrings = new ArrayList<>();

        for(ShowTag areaTag : showTags)
            showTagsStrings.add(areaTag.getName());

        return showTagsStrings.isEmpty() ? null : showTagsStrings;
    }

    /**
     * offer.getType() is dereferenced directly, so the offer must have a type.
     */
    public static Properties getOfferPropertiesForOffer(Offer offer){
        Properties properties = new Properties();
        if(offer == null)
            return properties;

        properties.putValue("offer_id", offer.getId());
        properties.putValue("offer_type", offer.getType().getValue());
        properties.putValue("show_id", offer.getShowId());
        properties.putValue("offer_price", offer.getPrice() != null ? offer.getPrice().getValue() : null);

        return properties;
    }

    /**
     * Show properties are merged first, so hold keys written afterwards (such as show details with
     * the same name) take precedence. If the show is not in ShowsManager the merge adds nothing,
     * since getShowPropertiesForShow returns an empty set for null.
     */
    public static Properties getHoldPropertiesForHold(Hold hold, boolean sendShowDetails) {
        Properties properties = new Properties();
        if(hold == null)
            return properties;

        if(sendShowDetails)
            properties.putAll(getShowPropertiesForShow(ShowsManager.getInstance().getShow(hold.getShowId(), false)));

        properties.putValue("hold_id", hold.getId());
        properties.putValue("num_tix", hold.getNumSeats());
        properties.putValue("section_name", hold.getSeatsInfo().getSectionName());
        String deliveryMethod = hold.getDeliveryMethod().toString();
        // Hand-delivered holds are reported as CONCIERGE; every other delivery method is sent as
        // its enum string.
        if (hold.getDeliveryMethod() == DeliveryMethod.HAND_DELIVERED) {
            deliveryMethod = "CONCIERGE";
        }
        properties.putValue("delivery_type", deliveryMethod);
        putValueForHoldType(properties, hold.getHoldType());
        properties.putValue("total_ticket_price", hold.getBaseTotalPrice() != null ? hold.getBaseTotalPrice().getValue() : null);
        properties.putValue("amount_charged", hold.getCalculatedTotalPrice() != null ? hold.getCalculatedTotalPrice().getValue() : null);
        properties.putValue("currency", hold.getBaseTotalPrice() != null ? hold.getBaseTotalPrice().getCurrency() : null);
        // true whenever a credits object is present, whatever its amount.
        properties.putValue("account_credit_applied", hold.getCredits() != null);
        properties.putValue("payment_option", hold.getPaymentOption());

        Show show = ShowsManager.getInstance().getShow(hold.getShowId(), false);
        // Dates are built in the show's time zone, so day_of_week and days_out follow the venue's
        // local calendar rather than the device's. days_out is the whole-day difference from today
        // to the hold's show date.
        if (show != null) {
            // show_date
            Calendar holdTime = hold.getShowDate(show.getTimeZone());
            DateNoTime now = new DateNoTime(Calendar.getInstance(show.getTimeZone()));
            if (holdTime != null) {
                DateNoTime holdDateTime = new DateNoTime(holdTime);
                String showDayString = getDayOfWeek(holdDateTime);
                properties.putValue("day_of_week", showDayString);
                properties.putValue("days_out", now.getDiffInDays(holdDateTime));

                properties.putValue("show_date", ISO8601Utils.format(holdTime.getTime()));
            }

            // Only holds with a second part get show_date_part_two; otherwise the key is absent.
            Calendar partTwoShowDate = hold.getPartTwoShowDate(show.getTimeZone());
            if (partTwoShowDate != null) {
                properties.putValue("show_date_part_two", ISO8601Utils.format(partTwoShowDate.getTime()));
            }

        } else {
            // These nulls are removed when the event is sent, so a hold whose show is not cached
            // carries no date keys.
            properties.putValue("day_of_week", null);
            properties.putValue("days_out", null);
        }

        // The hold must have a provider; it is dereferenced without a check.
        Provider provider = hold.getProvider();
        properties.putValue("provider", provider.getId());
        properties.putValue("provider_platform", provider.getPlatformEnumName());

        return properties;
    }

    /**
     * promo_type starts as NONE and is replaced only for OFFER, RUSH and LOTTERY; a null or any
     * other hold type leaves NONE. Any earlier promo_type in properties is overwritten.
     */
    public static void putValueForHoldType(Properties properties, HoldType holdType) {
        properties.putValue("promo_type", "NONE");
        if (holdType != null) {
            switch (holdType) {

                case OFFER:
                    properties.putValue("promo_type", "SPECIAL_OFFER");
                    break;
                case RUSH:
                    properties.putValue("promo_type", "RUSH");
                    break;
                case LOTTERY:
                    properties.putValue("promo_type", "LOTTERY");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * A null seat gives an empty Properties; seat_label takes the seat's id.
     */
    public static Properties getSeatProperties(SelectedSeat selectedSeat){
        Properties properties = new Properties();
        if(selectedSeat == null)
            return properties;

        properties.putValue("seat_label", selectedSeat.getId());
        properties.putValue("section", selectedSeat.getSection());
        properties.putValue("row", selectedSeat.getRow());
        properties.putValue("seat_number", selectedSeat.getSeatNumber());
        properties.putValue("seat_price", selectedSeat.getPriceValue());
        properties.putValue("fee_text", selectedSeat.getDisclaimer());

        return properties;
    }

    /**
     * An id of -1 or an empty SEO name counts as no location and yields an empty set. getSeoName
     * must not return null here, since isEmpty is called on it.
     */
    public static Properties getLocationPropertiesForLocation(Location location){
        Properties properties = new Properties();

        if(location == null || (location.getId() == -1 || location.getSeoName().isEmpty()))
            return properties;

        properties.putValue("location_id", location.getId());
        properties.putValue("location_seo_name", location.getSeoName());

        return properties;
    }

    /**
     * Each key is copied with a "branch_" prefix, for example key "campaign" becomes
     * "branch_campaign". A key whose value cannot be read is logged and skipped, and the loop
     * carries on with the rest.
     */
    public static Properties getPropertiesForBranchReferringParams(JSONObject params) {
        Properties properties = new Properties();

        if (params == null)
            return properties;

        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                properties.put("branch_" + key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }

    public static Properties getLotteryPropertiesForShow(Show show) {
        Properties properties = getShowPropertiesForShow(show);

        if (show.getLotterySettings() != null && show.getLotterySettings().getLotteryPrice() != null)
            properties.putValue("lottery_price", show.getLotterySettings().getLotteryPrice().getValue());
        else
            properties.putValue("lottery_price", null);

        properties.put("is_group_entry", show.getLotterySettings().supportsBulkLotteryEntry());
        if(show.getLotterySettings().supportsBulkLotteryEntry()) {
            properties.put("num_showtimes_available", show.getAllAvailableLotteryShowtimes().size());
        }

        return properties;
    }

    /**
     * A fresh object is built on each call with fixed retailer values, so callers can merge or
     * mutate it freely.
     */
    public static Properties getCommonProperties() {
        Properties properties = new Properties();
        properties.put("point_of_sale", "android");

        properties.put("retailer_commission_type", "NONE");
        properties.put("retailer_department_id", AnalyticsFields.RETAILER_DEPARTMENT_ID_VALUE);
        properties.put("retailer_department_name", "Owned");
        properties.put("retailer_id", AnalyticsFields.RETAILER_ID_VALUE);
        properties.put("retailer_name", "BriroNex");
        properties.put("retailer_pub_id", "brironex");
        properties.put("retailer_vertical_id", AnalyticsFields.RETAILER_VERTICAL_ID_VALUE);
        properties.put("retailer_vertical_name", "Owned");

        return properties;
    }

    /**
     * Traits are not passed through sanitizeProperties, so null values here are kept. The viewing
     * location keys appear only when a current location exists; deviceManager and locationsManager
     * must be non-null.
     */
    public static Traits getTraitsForCustomerAndDevice(Customer customer, DeviceManager deviceManager, LocationsManager locationsManager, boolean pushEnabled) {
        Traits traits = new Traits();

        //Device Traits
        traits.putValue("android_id", deviceManager.getAndroidId());
        traits.putValue("mat_id", deviceManager.getDeviceId());
        traits.putValue("swrve.gcm_token", deviceManager.getRegisteredPushToken());
        traits.putValue("app_version_on_install", deviceManager.getVersionOnInstall());
        traits.putValue("logged_in", customer != null);

        Location currentLocation = locationsManager.getCurrentLocation();
        if(currentLocation != null) {
            traits.putValue("viewing_location_id", currentLocation.getId());
            traits.putValue("viewing_location_seo_name", currentLocation.getSeoName());
        }

        traits.putValue("push_enabled", pushEnabled);

        if(customer != null) {

            traits.putValue("pub_id", customer.getId());
            String accountType;
            // A Facebook id takes precedence over a Google id; a customer with neither is EMAIL.
            if(customer.getFacebookId() != null)
                accountType = "FACEBOOK";
            else if(customer.getGoogleId() != null)
                accountType = "GOOGLE";
            else
                accountType = "EMAIL";

            traits.putValue("account_type", accountType);
            traits.putValue("CC_on_file", customer.getCreditCard() != null);
            // has_credit is true only for a credit strictly above 0, so a zero balance reports
            // false.
            traits.putValue("has_credit", customer.getCredit() != null && customer.getCredit().getValue() > 0);
            traits.putValue("privacy_law", customer.getPrivacyLaw());
            traits.putValue("home_location_id", customer.getHomeLocationId());
            Location homeLocation = locationsManager.getLocationForId(customer.getHomeLocationId());
            traits.putValue("home_location_seo_name", homeLocation != null ? homeLocation.getSeoName() : null);
        }

        // Logged-out users get the anonymous email from UserManager, so the email trait is set in
        // both cases.
        traits.putValue("email", customer != null ? customer.getEmail() : UserManager.getInstance().getAnonymousEmail());

        return traits;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); any value outside that returns
     * null.
     */
    public static String getDayOfWeek(DateNoTime holdDateTime) {
        int day = (int) holdDateTime.get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                return "SUNDAY";
            case Calendar.MONDAY:
                return "MONDAY";
            case Calendar.TUESDAY:
                return "TUESDAY";
            case Calendar.WEDNESDAY:
                return "WEDNESDAY";
            case Calendar.THURSDAY:
                return "THURSDAY";
            case Calendar.FRIDAY:
                return "FRIDAY";
            case Calendar.SATURDAY:
                return "SATURDAY";
            default:
                return null;
        }
    }

    /**
     * Each entry is "<section>_<price display string>" with an optional "_<percent>%" suffix. The
     * price is treated as already reduced, so the percentage is taken from price plus discount:
     * price 80 and discount 20 give 20 / 100 * 100 = 20, suffix "_20%". Math.rint rounds halves to
     * even, so 12.5 becomes 12.
     */
    public static ArrayList<String> getInventoryItemsStrings(List<InventoryItem> inventoryItems) {
        ArrayList<String> result = new ArrayList<>();

        for(InventoryItem i : inventoryItems) {
            // discount
            String discountPercentage = "";
            // A missing or zero discount leaves discountPercentage empty, which also avoids
            // dividing by a price-plus-discount that could be zero. String.format uses the default
            // locale.
            if (i.getDiscount() != null && i.getDiscount().getValue() != 0f) {
                float discount = i.getDiscount().getValue();
                float price = i.getPrice().getValue();
                float pricePlusFees = price + discount;
                discountPercentage = "_" + String.format("%.0f", Math.rint(discount / pricePlusFees * 100)) + "%";
            }

            // section_with_price
            result.add(i.getSectionName() + "_" + i.getPrice().getDisplayString() + discountPercentage);
        }

        return result;
    }

    /**
     * Duplicate section names collapse into one entry, and the HashSet keeps no order.
     */
    public static HashSet<String> getAvailableSections(List<InventoryItem> inventoryItems) {
        HashSet<String> sectionNamesSet = new HashSet<>();

        for(InventoryItem i : inventoryItems)
            sectionNamesSet.add(i.getSectionName());

        return sectionNamesSet;
    }

    /**
     * Prices are compared by display string, so two prices that render the same text count once.
     */
    public static HashSet<String> getAvailablePrices(ArrayList<ColoredPrice> availablePrices) {
        HashSet<String> prices = new HashSet<>();

        for(ColoredPrice coloredPrice : availablePrices)
            prices.add(coloredPrice.getPrice().getDisplayString());

        return prices;
    }
}
