/*
 * Turns each object of the reply's data array into a Bookmark through BookmarkFactory and appends
 * it to a public list that starts empty.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiBookmarksParser extends ApiResponseParserBase {
    public ArrayList<Bookmark> mBookmarks = new ArrayList<>();

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONArray data = jsonResponse.getJSONArray("data");
        // Order is kept: with three entries of which the second has an unknown type, the list ends
        // with the first and the third.
        for (int i = 0; i < data.length(); i++) {
            // Bookmarks of unknown types are skipped.
            Bookmark bookmark = BookmarkFactory.createInstance(data.getJSONObject(i));
            if (bookmark != null) {
                mBookmarks.add(bookmark);
            }
        }
    }

    public ArrayList<Bookmark> getBookmarks() {
        return mBookmarks;
    }
}
