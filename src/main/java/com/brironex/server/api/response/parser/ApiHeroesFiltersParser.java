/*
 * Reads the genre and area filter groups from the response's "data" object. Each group is parsed
 * in its own try block, so a missing or malformed "genreFilter" still lets "areaFilter" be read,
 * and the reverse also holds. Only a missing "data" object makes parseSuccess throw.
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.filter.AreasFilterGroup;
import com.brironex.data.filter.GenresFilterGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHeroesFiltersParser extends ApiResponseParserBase {
    GenresFilterGroup mGenresFilter;
    AreasFilterGroup mAreasFilter;

    @Override
    protected void parseSuccess(JSONObject response) throws JSONException {
        JSONObject filters = response.getJSONObject("data");

        try {
            mGenresFilter = new GenresFilterGroup(filters.getJSONObject("genreFilter"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            mAreasFilter = new AreasFilterGroup(filters.getJSONObject("areaFilter"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null if "genreFilter" was absent or failed to parse.
     */
    public GenresFilterGroup getGenresFilter() {
        return mGenresFilter;
    }

    /**
     * Null if "areaFilter" was absent or failed to parse.
     */
    public AreasFilterGroup getAreasFilter() {
        return mAreasFilter;
    }
}
