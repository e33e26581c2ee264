/*
 * Reads the customer's alerts with a GET on the alerts path, the collection whose members
 * ApiCancelAlert deletes by show id and type. The bearer token is sent only when its scope is
 * CUSTOMER.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiAlertsParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetAlerts extends ApiCallBase<ApiAlertsParser> {
    public ApiGetAlerts(ApiCallback<ApiAlertsParser> callback) {
        super(ApiAlertsParser.class, callback);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/alerts";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
