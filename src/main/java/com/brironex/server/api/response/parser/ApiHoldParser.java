/*
 * Parses one Hold from the "data" object, passing along the server clock correction and an
 * optional hold-time preference. It also maps the error name of a failed response onto the
 * HoldError enum, whose values are matched case-insensitively against the server's error strings.
 */
package com.brironex.server.api.response.parser;

import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.data.hold.Hold;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHoldParser extends ApiResponseParserBase
{
	public Hold mHold;
	
	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException, ParseException
	{
		JSONObject data = jsonResponse.getJSONObject("data");
		
		// Stays null when the preference is absent; when present, its stored int, or -1 as
		// getInt's fallback, is handed to Hold.
		Integer customHoldTime = null;

		if (PreferencesManager.getInstance().hasPreference("custom_hold_time")) {
			customHoldTime = PreferencesManager.getInstance().getInt("custom_hold_time", -1);
		}

		mHold = new Hold(data, getTimeCorrectionDelta(), customHoldTime);
	}
	
	public Hold getHold()
	{
		return mHold;
	}
	
	public enum HoldError
	{
		ALL_SEATS_IN_OTHER_USER_CARTS("AllSeatsInOtherUserCarts"),
		DUPLICATE_HOLD_PER_SESSION("DuplicateEntry"),
		NUM_TICKETS_NOT_ALLOWED("InvalidNumberOfSeats"),
		OFFER_SOLD_OUT("OfferSoldOut"),
		PRICE_CHANGED("PricesChanged"),
		RUSH_ALREADY_MADE_PURCHASE("RushAlreadyMadePurchase"),
		RUSH_SOLD_OUT("RushSoldOut"),
		SALES_CLOSED("SalesClosed"),
		INVALID_VOUCHER("InvalidVoucher"),
		UNKNOWN("Conflict");
		
		private String mValue;
		
		HoldError(String value)
		{
			mValue = value;
		}
		
		public static HoldError fromString(String value) throws IllegalArgumentException
		{
			if (value != null)
			{
				for (HoldError holdError : HoldError.values())
				{
					// Case is ignored, so "salesclosed" yields SALES_CLOSED, while any other
					// non-null text falls through to UNKNOWN.
					if (value.equalsIgnoreCase(holdError.mValue))
					{
						return holdError;
					}
				}
				
				return UNKNOWN;
			}
			else
			{
				throw new IllegalArgumentException("HoldError cannot be created from null.");
			}
		}
	}
	
	public HoldError getHoldError()
	{
		HoldError error = null;

		// The null check keeps fromString's IllegalArgumentException from being raised when no
		// error name was recorded; in that case the method returns null.
		if (getErrorName() != null) {
			error = HoldError.fromString(getErrorName());
		}

		return error;
	}
}
