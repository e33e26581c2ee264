/*
 * Bookmarks a show group, either made locally from its id or parsed from JSON; its identifier
 * wraps the int item id the base class keeps.
 */
package com.brironex.data.bookmark;

import org.json.JSONObject;

public class ShowGroupBookmark extends Bookmark {
    public ShowGroupBookmark(int showGroupId) {
        super(showGroupId);
    }

    public ShowGroupBookmark(JSONObject json) {
        super(json);
    }

    @Override
    public Type getType() {
        return Type.SHOW_GROUP;
    }

    @Override
    public BookmarkIdentifier getIdentifier() {
        return new BookmarkIdentifier.ShowGroup(getItemId());
    }
}
