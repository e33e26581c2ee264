/*
 * Reads the Google passes of one order with a GET, with the order id in the path: order 55 gives
 * /api/v2/orders/55/googlePasses. Only a CUSTOMER-scope token is sent, and the id has no getter.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiGooglePassParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetGooglePasses extends ApiCallBase<ApiGooglePassParser> {
    private final int mOrderId;

    public ApiGetGooglePasses(ApiCallback<ApiGooglePassParser> callback, int orderId) {
        super(ApiGooglePassParser.class, callback);
        mOrderId = orderId;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrderId + "/googlePasses";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
