/*
 * Parses one Order from the "data" object together with its isFirstOrder flag.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Order;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiOrderParser extends ApiResponseParserBase
{
	public Order mOrder;
	/**
	 * optBoolean's false default applies when the key is absent or not a boolean.
	 */
	public boolean mIsFirstOrder;
		
	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		// parse data
		JSONObject data = jsonResponse.getJSONObject("data");
		
		// parse order
		mOrder = new Order(data);

		// is this the first ever order by this user?
		mIsFirstOrder = data.optBoolean("isFirstOrder", false);
	}
	
	public Order getOrder()
	{
		return mOrder;
	}
	
	public boolean isFirstOrder()
	{
		return mIsFirstOrder;
	}

	/**
	 * Allowing an empty body lets an error response without a body still reach parseError.
	 */
	@Override
	public boolean isEmptyBodyAllowed() {
		return true;
	}
}
