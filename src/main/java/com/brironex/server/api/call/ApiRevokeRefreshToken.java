/*
 * Builds a POST request that revokes a refresh token at the oauth revoke endpoint. It goes to the
 * server from getPytixServerUrl rather than to the API server.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.HttpMethod;

public class ApiRevokeRefreshToken extends ApiCallBase<ApiNullParser> {
    public ApiRevokeRefreshToken(ApiCallback<ApiNullParser> callback, String refreshToken) {
        super(ApiNullParser.class, callback);
        // The client id is fixed to android for every call.
        addParam("client_id", "android");
        addParam("token", refreshToken);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getPytixServerUrl() + "/oauth/v1/revoke";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
