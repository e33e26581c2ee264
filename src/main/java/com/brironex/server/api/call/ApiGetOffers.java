/*
 * Reads the customer's offers with a GET on customers/me/offers. CUSTOMER is the only scope added,
 * so a token with the ANONYMOUS scope is never sent with it.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOffersParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetOffers extends ApiCallBase<ApiOffersParser> {
    public ApiGetOffers(ApiCallback<ApiOffersParser> callback) {
        super(ApiOffersParser.class, callback);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/offers";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
