/*
 * Fills an AccessToken from a successful token reply and keeps refresh_token, which is null when
 * the body lacks it.
 */
package com.brironex.server.oauth.response.parser;

import com.brironex.data.oauth.AccessToken;
import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthAccessTokenParser extends OauthResponseParserBase
{
    public AccessToken mAccessToken;
    public String mRefreshToken;

    @Override
    public void parseSuccess(JSONObject bodyJson) throws JSONException
    {
        // The whole body is handed to AccessToken to read its own fields.
        mAccessToken = new AccessToken(bodyJson);
        mRefreshToken = JsonUtils.optString(bodyJson, "refresh_token", null);
    }

    public AccessToken getAccessToken()
    {
        return mAccessToken;
    }

    public String getRefreshToken()
    {
        return mRefreshToken;
    }
}
