/*
 * Parses every element of the "data" array into a Hold and keeps them in array order, giving each
 * the same clock correction and optional hold-time preference.
 */
package com.brironex.server.api.response.parser;

import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.data.hold.Hold;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHoldsParser extends ApiResponseParserBase
{
	public ArrayList<Hold> mHolds = new ArrayList<>();
	
	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		JSONArray data = jsonResponse.getJSONArray("data");

		Integer customHoldTime = null;

		// Read once before the loop, so every hold gets the same value.
		if (PreferencesManager.getInstance().hasPreference("custom_hold_time")) {
			customHoldTime = PreferencesManager.getInstance().getInt("custom_hold_time", -1);
		}

		for (int i = 0; i < data.length(); i++)
		{
			Hold hold = new Hold(data.getJSONObject(i), getTimeCorrectionDelta(), customHoldTime);
			
			mHolds.add(hold);
		}
	}
	
	public Hold getHold()
	{
		// Yields the first hold, or null for an empty array or an error response.
		if (mHolds.size() == 0)
		{
			return null;
		}
		else
		{
			return mHolds.get(0);
		}
	}
}
