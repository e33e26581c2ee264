/*
 * Filter group whose buttons list their ids under genreIds; parsing is inherited from
 * FilterGroupBase.
 */
package com.brironex.data.filter;

import org.json.JSONException;
import org.json.JSONObject;

public class GenresFilterGroup extends FilterGroupBase {
    public GenresFilterGroup(JSONObject data) throws JSONException {
        super(data);
    }

    @Override
    protected String getFilterIdsFieldName() {
        return "genreIds";
    }
}
