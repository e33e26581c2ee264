/*
 * Accepts a successful response without reading it, though the body must still be non-empty JSON.
 */
package com.brironex.server.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiEmptyParser extends ApiResponseParserBase {
    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        // Empty parser, does nothing
    }
}
