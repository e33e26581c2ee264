package com.brironex.server.api.call;

import com.brironex.BriroNex.manager.UserManager;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.ServerCallBase;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiResponseParserBase;

import java.util.EnumSet;
import java.util.Set;

/**
 * Base of the calls to the app's API. A call names the token scopes it accepts; the current
 * access token is sent as a bearer token when its scope is one of them.
 */
public abstract class ApiCallBase<P extends ApiResponseParserBase> extends ServerCallBase<P> {
    private final Set<AccessToken.Scope> mScopes = EnumSet.noneOf(AccessToken.Scope.class);
    // The callers hand in callbacks that nothing else holds: the call keeps its own until it answers.
    private final ApiCallback<P> mCallback;

    public ApiCallBase(Class<P> parserClass, ApiCallback<P> callback) {
        super(parserClass, callback);
        mCallback = callback;
    }

    public void addScope(AccessToken.Scope scope) {
        mScopes.add(scope);
    }

    @Override
    public void addCommonHeaders() {
        super.addCommonHeaders();
        AccessToken token = UserManager.getInstance().getAccessToken();
        if (token != null && mScopes.contains(token.getScope())) {
            addHeader("Authorization", "Bearer " + token.getValue());
        }
    }
}
