/*
 * Reads question and answer pairs from the single entry a request matched. The "items" array must
 * hold exactly one entry, and zero or several matches raise a JSONException. A JSONException is
 * also raised for any missing key along items[0].fields.questionPairs.pairs, or for a pair without
 * "question" or "answer". Pairs keep the order of the JSON array.
 */
package com.brironex.server.contentful.response;

import android.util.Pair;

import com.brironex.server.api.response.parser.ApiResponseParserBase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentfulLotteryFaqParser extends ApiResponseParserBase {
    private List<Pair<String, String>> mPairs;

    @Override
    protected void parseSuccess(JSONObject response) throws JSONException, ParseException {
        JSONArray items = response.getJSONArray("items");
        if (items.length() != 1) {
            throw new JSONException("There should only be one match for this show ID.");
        }
        JSONObject first = items.getJSONObject(0);

        JSONObject fields = first.getJSONObject("fields");

        JSONObject questionPairs = fields.getJSONObject("questionPairs");

        // getPairs returns null until parsing reaches this line. If a later step fails, the list
        // keeps whatever pairs were read before the failure, or stays empty if "pairs" is missing.
        mPairs = new ArrayList<>();
        JSONArray pairArray = questionPairs.getJSONArray("pairs");
        for (int i = 0; i < pairArray.length(); i++) {
            JSONObject qaPair = pairArray.getJSONObject(i);

            String question = qaPair.getString("question");
            String answer = qaPair.getString("answer");

            Pair<String, String> pair = new Pair<>(question, answer);
            mPairs.add(pair);
        }
    }

    public List<Pair<String, String>> getPairs() {
        return mPairs;
    }
}
