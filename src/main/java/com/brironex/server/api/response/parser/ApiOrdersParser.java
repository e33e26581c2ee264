/*
 * Builds Orders from the "data" array, skipping ones that fail, and keeps the whole response text
 * for getJsonString.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Order;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiOrdersParser extends ApiResponseParserBase
{
	public ArrayList<Order> mOrders = new ArrayList<>();

	public String mJsonString;
	
	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		// Captured before parsing, so the raw text is kept even when the method later throws.
		mJsonString = jsonResponse.toString();

		final JSONArray data = jsonResponse.getJSONArray("data");
		int ordersThatThrewExceptionsCounter = 0;
		for (int i = 0; i < data.length(); i++)
		{
		    try {
		        final Order order = new Order(data.getJSONObject(i));
		        mOrders.add(order);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                ordersThatThrewExceptionsCounter++;
                // Rethrows only once every element has failed: with three orders and two failures,
                // one order is kept, while three failures rethrow on the third; an empty array
                // never throws.
                if (ordersThatThrewExceptionsCounter == data.length()) {
                    throw e;
                }
                // otherwise we just swallow the exception and skip this order
            }
		}
	}
	
	public ArrayList<Order> getOrders()
	{
		return mOrders;
	}
	
	public String getJsonString()
	{
		return mJsonString;
	}
}
