/*
 * Builds an Offer from each object of the reply's data array and appends it to a public list that
 * starts empty. A second parseSuccess on the same parser adds to the first result.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Offer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiOffersParser extends ApiResponseParserBase {
    public ArrayList<Offer> mOffers = new ArrayList<>();

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONArray data = jsonResponse.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            mOffers.add(new Offer(data.getJSONObject(i)));
        }
    }

    public ArrayList<Offer> getOffers() {
        return mOffers;
    }
}
