/*
 * Turns each element of the response's "data" array into a carousel slide and collects the ones
 * that parse; the list is handed out by reference through getCarouselSlides.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.FeaturedCarouselSlide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCarouselSlidesParser extends ApiResponseParserBase {
	ArrayList<FeaturedCarouselSlide> mSlides = new ArrayList<FeaturedCarouselSlide>();

	@Override
	protected void parseSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			// A slide that fails to parse is logged and skipped, so one bad element does not lose
			// the rest: three items with one malformed give two slides.
			try {
				FeaturedCarouselSlide s = new FeaturedCarouselSlide(data.getJSONObject(i));
				mSlides.add(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<FeaturedCarouselSlide> getCarouselSlides() {
		return mSlides;
	}
}
