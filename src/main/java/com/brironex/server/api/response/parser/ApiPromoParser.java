/*
 * Builds a Promo from the "data" object of a successful response and hands it out through
 * getPromo.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Promo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiPromoParser extends ApiResponseParserBase {

    /**
     * Null until a success response is parsed.
     */
    public Promo mPromo;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        JSONObject data = jsonResponse.getJSONObject("data");

        mPromo = new Promo(data);
    }

    public Promo getPromo() {
        return mPromo;
    }

}
