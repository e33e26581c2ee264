/*
 * Pulls the "url" string out of the response's "data" object and exposes it through getUri.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiGooglePassParser extends ApiResponseParserBase
{
	/**
	 * Stays null when the response was an error, since only parseSuccess sets it.
	 */
	public String mUri;

	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		JSONObject data = jsonResponse.getJSONObject("data");

		mUri = JsonUtils.getString(data, "url");
	}
	
	public String getUri()
	{
		return mUri;
	}
}
