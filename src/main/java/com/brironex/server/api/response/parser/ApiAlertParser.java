/*
 * Turns the "data" object of a successful response into one Alert, which getAlert returns.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Alert;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAlertParser extends ApiResponseParserBase {

    /**
     * Stays null until a success response is parsed.
     */
    public Alert mAlert;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONObject data = jsonResponse.getJSONObject("data");
        mAlert = new Alert(data);
    }

    public Alert getAlert() {
        return mAlert;
    }

}
