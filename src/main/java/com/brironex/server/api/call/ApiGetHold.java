/*
 * Reads one hold with a GET on the same path that ApiDeleteHold deletes. As for creating and
 * deleting holds, both the CUSTOMER and ANONYMOUS scopes are added, so either kind of token is
 * sent.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHoldParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetHold extends ApiCallBase<ApiHoldParser> {
    private final int mHoldId;

    public ApiGetHold(int holdId, ApiCallback<ApiHoldParser> callback) {
        super(ApiHoldParser.class, callback);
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
        return HttpMethod.GET;
    }
}
