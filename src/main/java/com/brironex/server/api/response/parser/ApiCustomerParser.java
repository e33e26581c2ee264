/*
 * Reads the "data" object of a successful response into a Customer, which getCustomer returns.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Customer;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCustomerParser extends ApiResponseParserBase
{
	/**
	 * Stays null when the response was an error, because parseError leaves it untouched.
	 */
	public Customer mCustomer;

	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException
	{
		JSONObject data = jsonResponse.getJSONObject("data");
		mCustomer = new Customer(data);
	}
	
	public Customer getCustomer()
	{
		return mCustomer;
	}
}
