/*
 * Reads the customer's lottery entries with a GET on the same path ApiCreateLotteryEntry posts to.
 * The answer goes to the parser type the batch create also uses. Only a CUSTOMER-scope token is
 * sent.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetLotteryEntries extends ApiCallBase<ApiLotteryEntriesParser> {
    public ApiGetLotteryEntries(ApiCallback<ApiLotteryEntriesParser> callback) {
        super(ApiLotteryEntriesParser.class, callback);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/lotteryEntries";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
