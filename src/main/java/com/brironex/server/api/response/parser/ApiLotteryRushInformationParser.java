/*
 * Wraps the response's "data" object in a LotteryRushInformation. parseSuccess declares
 * ParseException, so that exception and any JSONException from the constructor pass to its caller
 * instead of being caught here.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.LotteryRushInformation;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiLotteryRushInformationParser extends ApiResponseParserBase {
    private LotteryRushInformation mLotteryRushInformation;

    @Override
    protected void parseSuccess(JSONObject response) throws JSONException, ParseException {
        JSONObject data = response.getJSONObject("data");
        mLotteryRushInformation = new LotteryRushInformation(data);
    }

    public LotteryRushInformation getLotteryRushInformation() {
        return mLotteryRushInformation;
    }
}
