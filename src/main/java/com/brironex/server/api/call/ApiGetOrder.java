/*
 * Reads one order by id with a GET, with the id as the last path segment: 55 gives
 * /api/v2/orders/55. The answer uses the same parser as ApiCreateOrder. Only the CUSTOMER scope is
 * added, and the id stays readable through getOrderId.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOrderParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetOrder extends ApiCallBase<ApiOrderParser> {
    private final int mOrderId;

    public ApiGetOrder(int orderId, ApiCallback<ApiOrderParser> callback) {
        super(ApiOrderParser.class, callback);
        mOrderId = orderId;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrderId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    public int getOrderId() {
        return mOrderId;
    }
}
