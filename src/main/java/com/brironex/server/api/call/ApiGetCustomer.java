/*
 * Reads the customer record at customers/me with a GET. Only the CUSTOMER scope is added, so a
 * token with the ANONYMOUS scope is not sent with it.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetCustomer extends ApiCallBase<ApiCustomerParser> {
    public ApiGetCustomer(ApiCallback<ApiCustomerParser> callback) {
        super(ApiCustomerParser.class, callback);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
