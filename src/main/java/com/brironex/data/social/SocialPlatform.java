/*
 * Lists the share platforms, each with a display name returned by getName.
 */
package com.brironex.data.social;

public enum SocialPlatform {
    FACEBOOK("Facebook"),
    TWITTER("Twitter"),
    INSTAGRAM("Instagram");

    private final String mName;

    SocialPlatform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
