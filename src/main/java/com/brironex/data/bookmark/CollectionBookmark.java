/*
 * Bookmarks a collection, reading itemId again as a string for its identifier; the base class's
 * int item id is -1 when that string is not numeric.
 */
package com.brironex.data.bookmark;

import org.json.JSONObject;

/** A bookmarked collection; collections have string ids. */
public class CollectionBookmark extends Bookmark {
    private final String mCollectionId;

    public CollectionBookmark(JSONObject json) {
        super(json);
        mCollectionId = json.optString("itemId");
    }

    @Override
    public Type getType() {
        return Type.COLLECTION;
    }

    @Override
    public BookmarkIdentifier getIdentifier() {
        return new BookmarkIdentifier.Collection(mCollectionId);
    }
}
