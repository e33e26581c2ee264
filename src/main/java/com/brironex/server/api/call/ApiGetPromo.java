/*
 * Fetches one promo by id with a GET to /api/v2/heroPromos/{id} on the API server, read by
 * ApiPromoParser; the call adds no parameters or scope.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiPromoParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetPromo extends ApiCallBase<ApiPromoParser> {

    public int mPromoId;

    public ApiGetPromo(ApiCallback<ApiPromoParser> callback, int promoId) {
        super(ApiPromoParser.class, callback);

        mPromoId = promoId;
    }

    @Override
    public String getUrl() {
        // The id is appended as decimal text, so promoId 42 gives the path /api/v2/heroPromos/42.
        return ServerUtils.getApiServerUrl() + "/api/v2/heroPromos/" + mPromoId;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
