/*
 * Keeps the whole reply as a string, then builds a LotteryEntry from each object of its data array
 * and appends it to a public list.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.LotteryEntry;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiLotteryEntriesParser extends ApiResponseParserBase {
    public ArrayList<LotteryEntry> mLotteryEntries = new ArrayList<>();
    public String mJsonString;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException {
        // The raw response is kept so the entries can be stored for offline use.
        mJsonString = jsonResponse.toString();
        // The string is stored before data is read, so it is already set even when data is missing
        // and getJSONArray throws.
        JSONArray data = jsonResponse.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            mLotteryEntries.add(new LotteryEntry(data.getJSONObject(i)));
        }
    }

    public ArrayList<LotteryEntry> getLotteryEntries() {
        return mLotteryEntries;
    }

    public String getJsonString() {
        return mJsonString;
    }
}
