package com.brironex.data.bookmark;

import org.json.JSONObject;

/**
 * An item on the customer's list. A bookmark made on the device has id -1 until the server
 * returns it.
 */
public abstract class Bookmark {
    public enum Type {
        SHOW,
        SHOW_GROUP,
        COLLECTION
    }

    private int mId;
    private final int mItemId;
    private boolean mSeen;
    private boolean mEnabled = true;

    protected Bookmark(int itemId) {
        mId = -1;
        mItemId = itemId;
    }

    protected Bookmark(JSONObject json) {
        mId = json.optInt("id", -1);
        mItemId = json.optInt("itemId", -1);
        mSeen = json.optBoolean("hasSeen", false);
    }

    public abstract Type getType();

    public abstract BookmarkIdentifier getIdentifier();

    public int getId() {
        return mId;
    }

    public int getItemId() {
        return mItemId;
    }

    public boolean hasSeen() {
        return mSeen;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Takes the server's id and seen flag for the same item. */
    public void updateBookmark(Bookmark bookmark) {
        mId = bookmark.mId;
        mSeen = bookmark.mSeen;
    }
}
