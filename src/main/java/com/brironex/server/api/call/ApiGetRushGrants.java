/*
 * Lists the signed-in customer's rush grants with a GET to /api/v2/customers/me/rushGrants under
 * the customer scope, read by ApiRushGrantsParser. ApiPostRushGrant sends a POST to the same path.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiRushGrantsParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetRushGrants extends ApiCallBase<ApiRushGrantsParser> {
    public ApiGetRushGrants(ApiCallback callback) {
        super(ApiRushGrantsParser.class, callback);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/rushGrants";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
