/*
 * Parses a JSON group of filter buttons into an ordered list of titled id arrays. The constructor
 * calls the abstract field-name method, so each subclass decides which JSON array supplies a
 * button's ids.
 */
package com.brironex.data.filter;

import com.brironex.data.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FilterGroupBase {
    private ArrayList<Filter> mFilters;

    public FilterGroupBase(JSONObject data) throws JSONException {
        JsonUtils.getString(data, "title");

        JSONArray buttons = data.getJSONArray("buttons");
        mFilters = new ArrayList<>(buttons.length());
        for (int i = 0; i < buttons.length(); i++) {
            // Each button must be a JSON object with a title and the subclass's id array. A
            // missing key throws JSONException, and a non-object element fails the cast.
            JSONObject buttonJson = (JSONObject) buttons.get(i);
            String buttonTitle = buttonJson.getString("title");
            JSONArray filterArray = buttonJson.getJSONArray(getFilterIdsFieldName());
            int[] filterValues = new int[filterArray.length()];
            for (int j=0;j<filterArray.length();++j)
            	filterValues[j] = filterArray.getInt(j);
            mFilters.add(new Filter(buttonTitle, filterValues));
        }
    }

    public ArrayList<Filter> getFilters() {
        return mFilters;
    }

    /**
     * Runs during the base constructor, so implementations must not rely on subclass fields, which
     * are not yet set.
     */
    protected abstract String getFilterIdsFieldName();

    public static class Filter {
        private String mTitle;
        private int[] mFilterIds;

        public Filter(String title, int[] filterIds) {
            mTitle = title;
            mFilterIds = filterIds;
        }

        public String getTitle() {
            return mTitle;
        }

        public int[] getFilterIds() {
            return mFilterIds;
        }
    }
}
