/*
 * Builds Showtimes from the "data" array in the show's time zone, which is given at construction
 * and applied to every element.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.Showtime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiShowtimesParser extends ApiResponseParserBase
{
	public TimeZone mShowTimeZone;
	public ArrayList<Showtime> mShowtimes = new ArrayList<>();

	public ApiShowtimesParser(TimeZone showTimeZone)
	{
		mShowTimeZone = showTimeZone;
	}

	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException
	{
		JSONArray data = jsonResponse.getJSONArray("data");

		for (int i = 0; i < data.length(); i++)
		{
			try
			{
				Showtime showtime = new Showtime(data.getJSONObject(i), mShowTimeZone);

				mShowtimes.add(showtime);
			}
			catch (ParseException e)
			{
				// A ParseException drops only that showtime, while a JSONException is not caught
				// and aborts the whole parse.
				e.printStackTrace();
			}
		}
	}

	public ArrayList<Showtime> getShowtimes()
	{
		return mShowtimes;
	}
}
