/*
 * Turns the data object of a successful reply into one Bookmark through BookmarkFactory. The
 * result goes in a public field that getBookmark also returns. A reply with no data object makes
 * getJSONObject throw a JSONException.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBookmarkParser extends ApiResponseParserBase {
    public Bookmark mBookmark;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        // An unknown bookmark type leaves mBookmark null.
        mBookmark = BookmarkFactory.createInstance(jsonResponse.getJSONObject("data"));
    }

    public Bookmark getBookmark() {
        return mBookmark;
    }
}
