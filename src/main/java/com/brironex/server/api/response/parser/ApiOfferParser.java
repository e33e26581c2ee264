/*
 * Builds an Offer from the "data" object into the public mOffer field; there is no getter, so
 * callers read the field.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Offer;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiOfferParser extends ApiResponseParserBase {

    public Offer mOffer;
    
    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException {
        final JSONObject data = jsonResponse.getJSONObject("data");
		
        mOffer = new Offer(data);
    }
    
}
