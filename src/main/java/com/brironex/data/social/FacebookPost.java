/*
 * Holds the URL of a Facebook share. A missing "url" gives "".
 */
package com.brironex.data.social;

import org.json.JSONObject;

public class FacebookPost {
    private final String mUrl;

    public FacebookPost(JSONObject json) {
        mUrl = json.optString("url", "");
    }

    public String getUrl() {
        return mUrl;
    }
}
