/*
 * Describes a GET of one offer belonging to the current customer, parsed by ApiOfferParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOfferParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetOffer extends ApiCallBase<ApiOfferParser>{

    private int mOfferId;

    public ApiGetOffer(ApiCallback<ApiOfferParser> callback, int offerId) {
        super(ApiOfferParser.class, callback);
        mOfferId = offerId;
    }

    @Override
    protected String getUrl() {
        // The offer id is appended to the path, so offer 7 requests .../customers/me/offers/7.
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/offers/" + mOfferId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
