/*
 * Parses a token-endpoint reply into itself: it records the status code, parses the body as JSON,
 * then passes success bodies to the subclass's parseSuccess and otherwise reads error and
 * error_description, each defaulting to an empty string. getResponse returns this same object as
 * the response.
 */
package com.brironex.server.oauth.response.parser;

import com.brironex.data.utils.JsonUtils;
import com.brironex.server.ServerResponse;
import com.brironex.server.ServerResponseParserBase;
import com.brironex.server.core.HttpResponse;
import com.brironex.server.oauth.response.OauthResponse;

import org.json.JSONException;
import org.json.JSONObject;

// Parser for oauth/v1/token
public abstract class OauthResponseParserBase extends OauthResponse implements ServerResponseParserBase
{
    private void parseError(JSONObject bodyJson) throws JSONException
    {
        mErrorName = JsonUtils.optString(bodyJson, "error", "");
        mErrorMessage = JsonUtils.optString(bodyJson, "error_description", "");
    }

    @Override
    public void parse(HttpResponse response) throws JSONException
    {
        mResponseCode = response.getCode();

        String body = response.getBody();
        // An empty or non-JSON body throws JSONException here for any status, so no error fields
        // are filled in that case.
        JSONObject bodyJson = new JSONObject(body);
        if(isResponseSuccess())
        {
            parseSuccess(bodyJson);
        }
        else
        {
            parseError(bodyJson);
        }
    }

    @Override
    public ServerResponse getResponse() {
        return this;
    }

    public abstract void parseSuccess(JSONObject responseJson) throws JSONException;
}
