/*
 * Fetches an anonymous access token with two chained server calls: a request for an anonymous
 * authorization code, whose success callback exchanges that code for an OAuth access token. The
 * token is stored on the UserManager singleton and the Listener is then told of success. A failure
 * in either step goes to the Listener with the server response and ends the chain. The two call
 * fields hold the latest requests so isGettingToken can refuse to start a second chain while one
 * is still running.
 */
package com.brironex.BriroNex.helpers;

import com.brironex.BriroNex.manager.UserManager;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetAnonymousCode;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiAnonymousParser;
import com.brironex.server.oauth.call.OauthGetAccessToken;
import com.brironex.server.oauth.response.OauthCallback;
import com.brironex.server.oauth.response.parser.OauthAccessTokenParser;

public class AnonymousTokenHelper {

    private Listener mListener;
    private ApiGetAnonymousCode mApiGetAnonymousCode;
    private OauthGetAccessToken mOauthGetAccessToken;

    public AnonymousTokenHelper(Listener listener) {
        mListener = listener;
    }

    public void getAnonymousAccessToken() {
        getAnonymousCode();
    }

    /**
     * True while either step's call exists and reports itself in progress, so callers can avoid
     * sending duplicate token requests.
     */
    public boolean isGettingToken() {
        return (mApiGetAnonymousCode != null && mApiGetAnonymousCode.isInProgress())
                || (mOauthGetAccessToken != null && mOauthGetAccessToken.isInProgress());
    }

    private void getAnonymousCode() {
        // A repeat call while either request is running is dropped silently, so the listener hears
        // only from the chain already in flight.
        if (isGettingToken())
            return;

        mApiGetAnonymousCode = new ApiGetAnonymousCode(mAnonymousCodeCallback);
        mApiGetAnonymousCode.send();
    }

    private void getAnonymousAccessToken(String anonymousCode) {
        if (isGettingToken())
            return;

        // The anonymous code from the first step is sent as an authorization code grant.
        mOauthGetAccessToken = new OauthGetAccessToken(mAccessTokenCallback, OauthGetAccessToken.GrantType.AUTHORIZATION_CODE, anonymousCode);
        mOauthGetAccessToken.send();
    }

    ApiCallback<ApiAnonymousParser> mAnonymousCodeCallback = new ApiCallback<ApiAnonymousParser> () {
        @Override
        public void onSuccess(ServerCallBase caller, ApiAnonymousParser responseParser) {
            getAnonymousAccessToken(responseParser.getAuthorizationCode());
        }

        @Override
        public void onFail(ServerCallBase caller, ServerResponse response) {
            mListener.onFail(response);
        }
    };

    private OauthCallback<OauthAccessTokenParser> mAccessTokenCallback = new OauthCallback<OauthAccessTokenParser>() {
        @Override
        public void onSuccess(ServerCallBase caller, OauthAccessTokenParser responseParser) {
            AccessToken accessToken = responseParser.getAccessToken();
            // Stored before the listener is notified, so its onSuccess handler can already read
            // the new token.
            UserManager.getInstance().setAccessToken(accessToken);

            mListener.onSuccess();
        }

        @Override
        public void onFail(ServerCallBase caller, ServerResponse response) {
            mListener.onFail(response);
        }
    };

    public interface Listener {
        void onSuccess();

        void onFail(ServerResponse response);
    }
}
