/*
 * Bookmarks a show, either made locally from its id or parsed from JSON; its identifier wraps the
 * int item id.
 */
package com.brironex.data.bookmark;

import org.json.JSONObject;

public class ShowBookmark extends Bookmark {
    public ShowBookmark(int showId) {
        super(showId);
    }

    public ShowBookmark(JSONObject json) {
        super(json);
    }

    @Override
    public Type getType() {
        return Type.SHOW;
    }

    @Override
    public BookmarkIdentifier getIdentifier() {
        return new BookmarkIdentifier.Show(getItemId());
    }
}
