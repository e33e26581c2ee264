/*
 * Posts to /api/v2/orders/{id}/resendConfirmationEmail for one order under the customer scope. It
 * sends no parameters and reads the reply with ApiEmptyParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiEmptyParser;
import com.brironex.server.core.HttpMethod;

public class ApiResendOrderConfirmationEmail extends ApiCallBase<ApiEmptyParser> {
    public int mOrderId;

    public ApiResendOrderConfirmationEmail(ApiCallback<ApiEmptyParser> callback, int orderId) {
        super(ApiEmptyParser.class, callback);
        mOrderId = orderId;

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        // orderId 101 gives the path /api/v2/orders/101/resendConfirmationEmail.
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrderId + "/resendConfirmationEmail";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
