package com.brironex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's request to be told when tickets of a kind go on sale for a show.
 */
public class Alert {
    private final long mId;
    private final int mShowId;
    private final AlertType mType;

    public Alert(JSONObject json) throws JSONException {
        mId = json.getLong("id");
        mShowId = json.getInt("showId");
        mType = AlertType.Companion.fromString(json.optString("ticketType", null));
    }

    public long getId() {
        return mId;
    }

    public int getShowId() {
        return mShowId;
    }

    public AlertType getType() {
        return mType;
    }
}
