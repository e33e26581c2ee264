/*
 * Holds one header and body pair read from a JSON object; missing keys become empty strings rather
 * than null.
 */
package com.brironex.data;

import org.json.JSONObject;

public class HowItWorksStep {
    private String mHeader;
    private String mBody;

    public HowItWorksStep(JSONObject howItWorksStepJson) {
        mHeader = howItWorksStepJson.optString("header", "");
        mBody = howItWorksStepJson.optString("body", "");
    }

    public String getHeader() {
        return mHeader;
    }

    public String getBody() {
        return mBody;
    }
}
