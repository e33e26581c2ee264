/*
 * Reads deep-link fields out of the parameter object a Branch link session returns. It also logs a
 * show-details view as a Branch event whose custom data copies the Segment properties for that
 * show. The readers fall back to false or null when a key is absent.
 */
package com.brironex.BriroNex.utils;

import android.content.Context;

import com.segment.analytics.Properties;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.helpers.SegmentHelper;
import com.brironex.data.Show;
import com.brironex.data.utils.JsonUtils;

import io.branch.referral.util.BranchEvent;

import java.util.Map;

import org.json.JSONObject;

public class BranchUtils {
    // Returns whether params have link which was clicked
    public static boolean clickedBranchLink(JSONObject params) {
        return JsonUtils.optBoolean(params, "+clicked_branch_link", false);
    }

    // Returns URL from branch link
    public static String getUrl(JSONObject params) {
        String appUrl = JsonUtils.optString(params, "$deeplink_path", null);
        if (appUrl != null) {
            return "brironex://" + appUrl;
        }
        return JsonUtils.optString(params, "$canonical_url", null);
    }

    // Returns URL of web portion of referring branch link
    public static String getReferringBranchLink(JSONObject params) {
        return JsonUtils.optString(params, "~referring_link", null);
    }

    public static void trackViewShowDetails(Context context, AnalyticsFields.Source source, Show show, int heroPosition) {
        BranchEvent event = new BranchEvent("view_show_details");
        Properties properties = SegmentHelper.getShowPropertiesForShow(show);
        properties.putValue("source", source);
        // -1 means no hero slot and is sent as null; other positions are zero-based and shifted to
        // one-based, so position 0 is sent as 1.
        properties.putValue("hero_position", heroPosition == -1 ? null : heroPosition + 1);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            // Branch custom data holds strings, so each value is turned into text; null is kept as
            // null rather than becoming the text "null".
            String value = entry.getValue() != null ? String.valueOf(entry.getValue()) : null;
            event.addCustomDataProperty(entry.getKey(), value);
        }
        event.logEvent(context);
    }
}
