/*
 * Builds one LotteryEntry from the "data" object of a successful response; any JSONException or
 * ParseException from constructing it propagates.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.LotteryEntry;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiLotteryEntryParser extends ApiResponseParserBase
{
	public LotteryEntry mLotteryEntry;
	
	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		// parse data
		JSONObject data = jsonResponse.getJSONObject("data");
		
		// parse lotteryEntry
		mLotteryEntry = new LotteryEntry(data);
	}
	
	public LotteryEntry getLotteryEntry()
	{
		return mLotteryEntry;
	}
}
