/*
 * Sends a DELETE for one of the customer's saved payment methods, with its id as the last path
 * segment. Only a CUSTOMER-scope token is sent as the bearer, and the id stays readable through
 * getPaymentMethodId.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.HttpMethod;

public class ApiDeletePaymentMethod extends ApiCallBase<ApiNullParser> {
    private final int mPaymentMethodId;

    public ApiDeletePaymentMethod(ApiCallback<ApiNullParser> callback, int paymentMethodId) {
        super(ApiNullParser.class, callback);
        mPaymentMethodId = paymentMethodId;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/paymentMethods/" + mPaymentMethodId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    public int getPaymentMethodId() {
        return mPaymentMethodId;
    }
}
