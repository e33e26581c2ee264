/*
 * Filter group whose buttons list their ids under areaIds; the base class does all the parsing.
 */
package com.brironex.data.filter;

import org.json.JSONException;
import org.json.JSONObject;

public class AreasFilterGroup extends FilterGroupBase {
    public AreasFilterGroup(JSONObject data) throws JSONException {
        super(data);
    }

    @Override
    protected String getFilterIdsFieldName() {
        return "areaIds";
    }
}
