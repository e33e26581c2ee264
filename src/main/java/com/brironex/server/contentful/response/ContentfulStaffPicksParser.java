/*
 * Reads a Contentful entries response. Each element of its items array gives its fields object to
 * a new StaffPick, and the picks are kept in mStaffPicks in array order.
 */
package com.brironex.server.contentful.response;

import com.brironex.data.StaffPick;
import com.brironex.server.api.response.parser.ApiResponseParserBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContentfulStaffPicksParser extends ApiResponseParserBase {
    private final List<StaffPick> mStaffPicks = new ArrayList<>();

    @Override
    protected void parseSuccess(JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            // An item without a fields object makes getJSONObject throw, ending the loop with the
            // earlier picks already added.
            mStaffPicks.add(new StaffPick(items.getJSONObject(i).getJSONObject("fields")));
        }
    }

    public List<StaffPick> getStaffPicks() {
        return mStaffPicks;
    }
}
