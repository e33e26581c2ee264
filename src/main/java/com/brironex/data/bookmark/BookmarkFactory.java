/*
 * Picks the bookmark subclass from the JSON _type field, matched case-insensitively. Any other
 * type returns null, so callers must check the result.
 */
package com.brironex.data.bookmark;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkFactory {
    public static Bookmark createInstance(JSONObject data) throws JSONException {
        String type = JsonUtils.getString(data, "_type");
        if ("ShowBookmark".equalsIgnoreCase(type))
            return new ShowBookmark(data);
        else if ("ShowGroupBookmark".equalsIgnoreCase(type))
            return new ShowGroupBookmark(data);
        else
            return null;
    }
}
