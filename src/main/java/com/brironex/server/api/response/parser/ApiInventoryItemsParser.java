/*
 * Collects InventoryItems from the "data" array, logging and skipping elements that fail to build,
 * and rethrows a build failure only when every element failed.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.InventoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ApiInventoryItemsParser extends ApiResponseParserBase
{
	public ArrayList<InventoryItem> mInventoryItems = new ArrayList<>();

	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException
	{
		JSONArray data = jsonResponse.getJSONArray("data");
		if (data == null)
			Timber.e("'data' field in jsonResponse is not a valid JSONArray");
		
		for (int i = 0; i < data.length(); i++)
		{
			// A non-object element makes getJSONObject throw outside the try, which ends the whole
			// parse.
			JSONObject inventoryItemJson = data.getJSONObject(i);
			
			if (inventoryItemJson != null)
			{
				try
				{
					InventoryItem inventoryItem = new InventoryItem(inventoryItemJson);
					mInventoryItems.add(inventoryItem);
				}
				catch (JSONException e)
				{
					// True only when the last element fails and nothing was collected; with three
					// items all failing, the third failure is rethrown.
					if (mInventoryItems.size() == 0 && i == data.length() - 1)
					{
						throw e;
					}
					else
					{
						Timber.e(e);
					}
				}
			}
			else
			{
				Timber.e("inventoryItem is not a valid JSONObject");
			}
		}
	}

	public ArrayList<InventoryItem> getInventoryItems()
	{
		return mInventoryItems;
	}
}
