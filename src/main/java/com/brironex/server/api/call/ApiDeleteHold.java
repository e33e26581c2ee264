/*
 * Sends a DELETE to a hold's path, the same path that ApiGetHold reads with GET. Both the CUSTOMER
 * and ANONYMOUS scopes are added, so a token of either kind is sent.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.HttpMethod;

/**
 * Releases the seats of a hold.
 */
public class ApiDeleteHold extends ApiCallBase<ApiNullParser> {
    private final int mHoldId;

    /**
     * Takes the hold id before the callback, the reverse of most calls here.
     */
    public ApiDeleteHold(int holdId, ApiCallback<ApiNullParser> callback) {
        super(ApiNullParser.class, callback);
        mHoldId = holdId;
        addScope(AccessToken.Scope.CUSTOMER);
        addScope(AccessToken.Scope.ANONYMOUS);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/holds/" + mHoldId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    public int getHoldId() {
        return mHoldId;
    }
}
