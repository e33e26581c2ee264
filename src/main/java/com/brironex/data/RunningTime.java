/*
 * Holds the display text for a running time; Gson fills it from the JSON key named display.
 */
package com.brironex.data;

import com.google.gson.annotations.SerializedName;

public class RunningTime {

    @SerializedName("display")
    private String mDisplay;

    public RunningTime(Integer time, String display) {
        mDisplay = display;
    }

    public String getDisplayText() {
        return mDisplay;
    }
}
