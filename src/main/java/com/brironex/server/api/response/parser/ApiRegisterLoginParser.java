/*
 * Extracts three strings from the "data" object of a successful response: "identity_id",
 * "customer_id" and "code".
 */
package com.brironex.server.api.response.parser;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRegisterLoginParser extends ApiResponseParserBase
{
	public String mIdentityId;
	public String mCustomerId;
    public String mAuthorizationCode;

	@Override
	public void parseSuccess(JSONObject jsonResponse) throws JSONException
	{
		JSONObject data = jsonResponse.getJSONObject("data");
		
		mIdentityId = JsonUtils.getString(data, "identity_id");
        // Unlike the other two keys, this is read with optString and a null fallback.
        mCustomerId = JsonUtils.optString(data, "customer_id", null);
        mAuthorizationCode = JsonUtils.getString(data, "code");
	}
	
	public String getIdentityId()
	{
		return mIdentityId;
	}

    public String getAuthorizationCode()
    {
        return mAuthorizationCode;
    }
    public String getCustomerId() {
        return mCustomerId;
    }
}
