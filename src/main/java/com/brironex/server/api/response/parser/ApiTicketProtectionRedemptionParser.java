package com.brironex.server.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title and message to show once ticket protection has been claimed for an order.
 */
public class ApiTicketProtectionRedemptionParser extends ApiResponseParserBase {
    public String mTitle;
    public String mMessage;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONObject data = jsonResponse.getJSONObject("data");
        mTitle = data.optString("title");
        mMessage = data.optString("message");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }
}
