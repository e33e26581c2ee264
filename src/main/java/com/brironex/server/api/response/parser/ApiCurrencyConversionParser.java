/*
 * Builds a CurrencyConversion from the response's "data" object; a missing "data" object raises a
 * JSONException that leaves parseSuccess.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.CurrencyConversion;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCurrencyConversionParser extends ApiResponseParserBase {
    private CurrencyConversion mCurrencyConversion;

    @Override
    protected void parseSuccess(JSONObject response) throws JSONException {
        JSONObject payload = response.getJSONObject("data");
        mCurrencyConversion = new CurrencyConversion(payload);
    }

    /**
     * Null until a response has been parsed.
     */
    public CurrencyConversion getCurrencyConversion() {
        return mCurrencyConversion;
    }
}
