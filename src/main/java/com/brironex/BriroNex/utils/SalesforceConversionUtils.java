/*
 * Keeps marketing-email click parameters from an incoming link in preferences, and later reports
 * purchase, lottery and rush conversions for a show by sending an XML document in a GET request.
 * saveParametersForSalesforceLink has to run first so the stored ids exist. trackConversion then
 * reads them back, builds the XML, URL-encodes it into the query string and hands the URL to a
 * background task. That task fires the request and ignores both the response and any error.
 * Parameters older than three days, or never time-stamped, are cleared before sending.
 */
package com.brironex.BriroNex.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brironex.BriroNex.constants.SalesforceConstants;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.data.Price;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SalesforceConversionUtils {
    public static void saveParametersForSalesforceLink(String link) {
        Uri uri;
        try {
            // The catch turns a failure to parse a null link into a silent return.
            uri = Uri.parse(link);
        } catch (NullPointerException e) {
            return;
        }
        // Links without any of the tracked query keys leave previously stored values untouched.
        if (!hasSalesforceParameters(uri)) {
            return;
        }
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // Each field is written from this link alone; a key it lacks is written with the null that
        // getQueryParameter returns for an absent key.
        preferencesManager.putString(false, "sfmc_job_id", uri.getQueryParameter("j"));
        preferencesManager.putString(false, "sfmc_sub_id", uri.getQueryParameter("sfmc_sub"));
        preferencesManager.putString(false, "sfmc_list_id", uri.getQueryParameter("l"));
        preferencesManager.putString(false, "sfmc_original_link_id", uri.getQueryParameter("u"));
        preferencesManager.putString(false, "sfmc_batch_id", uri.getQueryParameter("jb"));
        preferencesManager.putString(false, "sfmc_member_id", uri.getQueryParameter("mid"));
        // This save time drives the three-day expiry checked in areParametersValid.
        preferencesManager.putLong("sfmc_timestamp", System.currentTimeMillis());
    }

    public static void trackPurchaseConversion(int showId, String name, int purchasedTickets, Price totalGms, Price totalRevenue) {
        trackConversion(SalesforceConstants.EventType.PURCHASE, showId, name, purchasedTickets, totalGms, totalRevenue);
    }

    public static void trackLotteryConversion(int showId, String name) {
        // Lottery and rush conversions pass no counts or prices, so their data_set element stays
        // empty.
        trackConversion(SalesforceConstants.EventType.LOTTERY_ENTRY, showId, name, null, null, null);
    }

    public static void trackRushConversion(int showId, String name) {
        trackConversion(SalesforceConstants.EventType.RUSH_UNLOCKED, showId, name, null, null, null);
    }

    private static boolean hasSalesforceParameters(Uri uri) {
        // A single present key is enough; a link carrying only mid=5 qualifies.
        String[] requiredParams = new String[] {"sfmc_sub", "j", "l", "u", "jb", "mid"};
        try {
            for (String param : requiredParams) {
                if (uri.getQueryParameter(param) != null) {
                    return true;
                }
            }
        } catch (UnsupportedOperationException ignored) {}
        return false;
    }

    private static void trackConversion(SalesforceConstants.EventType eventType, int showId, String name, Integer purchasedTickets, Price totalGms, Price totalRevenue) {
        // Stale or never-stamped parameters are removed, but the conversion is still sent; the XML
        // then carries the empty-string defaults read in getXmlString.
        if (!areParametersValid()) {
            removeParametersFromPreferences();
        }
        String xml = getXmlString(eventType, showId, name, purchasedTickets, totalGms, totalRevenue);
        String url;
        try {
            // The whole XML document becomes one percent-encoded query value. UTF-8 is always
            // supported, but the checked exception still has to be caught.
            url = "http://click.s10.exacttarget.com/conversion.aspx?xml=" + URLEncoder.encode(xml, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // The request runs on an AsyncTask background thread so the caller is not blocked by
        // network I/O.
        new SalesforceConversionTask().execute(url);
    }

    private static String getXmlString(SalesforceConstants.EventType eventType, int showId, String name, Integer numOfTickets, Price totalGms, Price revenue) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        String jobId = preferencesManager.getString(false, "sfmc_job_id", "");
        String subId = preferencesManager.getString(false, "sfmc_sub_id", "");
        String list = preferencesManager.getString(false, "sfmc_list_id", "");
        String originalLinkId = preferencesManager.getString(false, "sfmc_original_link_id", "");
        String batchId = preferencesManager.getString(false, "sfmc_batch_id", "");
        String memberId = preferencesManager.getString(false, "sfmc_member_id", "");

        final String eventName = getEventName(eventType, showId, name);
        // This single id fills both conversion_link_id and display_order.
        final String eventId = String.valueOf(getEventId(eventType, showId));

        String totalGmsTag = "";
        String totalTickets = "";
        String totalRevenueTag = "";
        // Only purchases fill the data set, and each null argument leaves its tag as an empty
        // string.
        if (eventType == SalesforceConstants.EventType.PURCHASE) {
            if (totalGms != null) {
                // The currency appears only in the unit label; the amount goes out as a bare
                // number.
                totalGmsTag = getDataTag(totalGms.getValue(), String.format("Total GMS (only %s)", totalGms.getCurrency()));
            }
            if (revenue != null) {
                totalRevenueTag = getDataTag(revenue.getValue(), String.format("Estimated revenue (only %s)", revenue.getCurrency()));
            }
            if (numOfTickets != null) {
                // The Integer is unboxed and widened to float, so 3 tickets are sent as "3.0".
                totalTickets = getDataTag(numOfTickets, "Total tix sold");
            }
        }

        return openTag("system") +
                        buildXmlTag("system_name", "tracking") +
                        buildXmlTag("action", "conversion") +
                        buildXmlTag("member_id", memberId) +
                        buildXmlTag("job_id", jobId) +
                        buildXmlTag("email", "") +
                        buildXmlTag("sub_id", subId) +
                        buildXmlTag("list", list) +
                        buildXmlTag("original_link_id", originalLinkId) +
                        buildXmlTag("BatchID", batchId) +
                        buildXmlTag("conversion_link_id", eventId) +
                        buildXmlTag("link_alias", eventName) +
                        buildXmlTag("display_order", eventId) +
                        openTag("data_set") +
                            totalGmsTag +
                            totalTickets +
                            totalRevenueTag +
                        closeTag("data_set") +
                closeTag("system");
    }

    private static String buildXmlTag(String tag, String value) {
        // Escape the value so link parameters or show names can't break or inject into the XML
        String escapedValue = value != null ? TextUtils.htmlEncode(value) : null;
        // %1$s appears twice so the same tag name opens and closes the element; a null value
        // prints as "null".
        return String.format("<%1$s>%2$s</%1$s>", tag, escapedValue);
    }

    private static String openTag(String tag) {
        return String.format("<%s>", tag);
    }

    private static String closeTag(String tag) {
        return String.format("</%s>", tag);
    }

    private static String getDataTag(float amount, String unit) {
        // String.valueOf(float) always keeps a decimal point, e.g. "49.5" or "3.0".
        return String.format("<data amt=\"%s\" unit=\"%s\" accumulate=\"true\" />", String.valueOf(amount), unit);
    }

    private static int getEventId(SalesforceConstants.EventType eventType, int showId) {
        // The id is the show id times 1000 plus 1, 2 or 3 by event type, so show 42 gives 42001
        // for a purchase, 42002 for a lottery entry and 42003 for a rush.
        int eventId = showId * 1000;
        switch (eventType) {
            case PURCHASE:
                ++eventId;
                break;
            case LOTTERY_ENTRY:
                eventId += 2;
                break;
            case RUSH_UNLOCKED:
                eventId += 3;
                break;
        }
        return eventId;
    }

    private static String getEventName(SalesforceConstants.EventType eventType, int showId, String showName) {
        // Show 42 named Hamlet yields "<type value> for 42_Hamlet", where the prefix is the event
        // type's own value text.
        return String.format("%s for %s_%s", eventType.getValue(), String.valueOf(showId), showName);
    }

    private static boolean areParametersValid() {
        long timestamp = PreferencesManager.getInstance().getLong("sfmc_timestamp", -1);
        // Parameters were never set
        if (timestamp < 0) {
            return false;
        }

        // if now is less than three days after timestamp
        return System.currentTimeMillis() < timestamp + (1000 * 60 * 60 * 24 * 3);
    }

    private static void removeParametersFromPreferences() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.remove(false, "sfmc_job_id");
        preferencesManager.remove(false, "sfmc_sub_id");
        preferencesManager.remove(false, "sfmc_list_id");
        preferencesManager.remove(false, "sfmc_original_link_id");
        preferencesManager.remove(false, "sfmc_batch_id");
        preferencesManager.remove(false, "sfmc_member_id");
        preferencesManager.remove(false, "sfmc_timestamp");
    }

    private static class SalesforceConversionTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                String urlString = strings[0];
                // Only the first URL passed to execute is used.
                URL url = new URL(urlString);
                // The connection is wrapped for Firebase Performance network monitoring before it
                // is configured.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setRequestMethod("GET");
                connection.connect();
                // Reading the response message makes the request actually complete; its value is
                // unused, and any failure is swallowed so tracking never raises errors.
                connection.getResponseMessage();
            } catch (Exception ignored) {
            } finally {
                if (connection != null) {
                    // Disconnecting in finally releases the connection whether or not the request
                    // succeeded.
                    connection.disconnect();
                }
            }
            return null;
        }
    }
}
