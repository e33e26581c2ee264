/*
 * Builds a GET for the signed-in customer's orders at /api/v2/orders on the API server, read by
 * ApiOrdersParser. The constructor adds the customer scope and the one parameter. getUrl and
 * getHttpMethod supply the endpoint and the verb.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.repositories.GrowthBookBoolean;
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOrdersParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetOrders extends ApiCallBase<ApiOrdersParser> {

    public ApiGetOrders(ApiCallback<ApiOrdersParser> callback) {
        super(ApiOrdersParser.class, callback);
        // forceIncludeBarcodes is read from the EnableImmediateBarcodes flag once, when the call
        // is built, so a later flag change does not alter this instance.
        addParam("forceIncludeBarcodes", GrowthBookBoolean.EnableImmediateBarcodes.INSTANCE.isEnabled(GrowthBookRepositoryImpl.sharedInstance));
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
