/*
 * Builds a POST to the server's OAuth token path for one of three grant types, adding each form
 * field through addParam. Authorization-code and password grants also send the stored token as
 * parent_token when its scope is anonymous or identity; refresh grants never do. The reply is
 * parsed by OauthAccessTokenParser.
 */
package com.brironex.server.oauth.call;

import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.core.HttpMethod;
import com.brironex.server.oauth.response.OauthCallback;
import com.brironex.server.oauth.response.parser.OauthAccessTokenParser;

public class OauthGetAccessToken extends OauthCallBase<OauthAccessTokenParser>
{
	public enum GrantType
	{
		AUTHORIZATION_CODE("authorization_code"),
		PASSWORD("password"),
		REFRESH_TOKEN("refresh_token");
		
		private String mValue;
		
		GrantType(String value)
		{
			mValue = value;
		}
	}

    /**
     * code is the authorization code or the refresh token depending on grantType; PASSWORD throws
     * here and must use the email and password constructor.
     */
    public OauthGetAccessToken(OauthCallback<OauthAccessTokenParser> callback, GrantType grantType, String code)
	{
		super(OauthAccessTokenParser.class, callback);
		
		addParam("client_id", "android");
		addParam("grant_type",  grantType.mValue);

		if(grantType == GrantType.AUTHORIZATION_CODE)
		{
			addParam("code", code);

			addParentTokenIfNeeded();
		}
		else if(grantType == GrantType.REFRESH_TOKEN)
		{
			addParam("refresh_token", code);
		}
		else
		{
			throw new RuntimeException(grantType.mValue + " requires a different " + this.getClass().getSimpleName() + " constructor");
		}
	}

	public OauthGetAccessToken(OauthCallback<OauthAccessTokenParser> callback, String email, String password)
	{
		super(OauthAccessTokenParser.class, callback);

		addParam("client_id", "android");
		addParam("grant_type", GrantType.PASSWORD.mValue);
		// The password grant always asks for the customer scope.
		addParam("scope", AccessToken.Scope.CUSTOMER.getValue());
		addParam("username", email);
		addParam("password", password);

		addParentTokenIfNeeded();
	}

	@Override
	public String getUrl()
	{
		return ServerUtils.getPytixServerUrl() + "/oauth/v1/token";
	}

	@Override
	public HttpMethod getHttpMethod()
	{
		return HttpMethod.POST;
	}

	/**
	 * Reads the token held by UserManager when the call object is built; a null token or any other
	 * scope adds nothing.
	 */
	public final void addParentTokenIfNeeded() {
		AccessToken parentToken = UserManager.getInstance().getAccessToken();
		if(parentToken != null && (parentToken.getScope() == AccessToken.Scope.ANONYMOUS || parentToken.getScope() == AccessToken.Scope.IDENTITY)) {
			addParam("parent_token", parentToken.getValue());
		}
	}
}
