/*
 * Describes a GET of the current customer's show reviews from the customers/me path, parsed by
 * ApiCustomerShowReviewsParser, with no parameters.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerShowReviewsParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetCustomerShowReviews extends ApiCallBase<ApiCustomerShowReviewsParser> {

    public ApiGetCustomerShowReviews(ApiCallback<ApiCustomerShowReviewsParser> callback) {
        super(ApiCustomerShowReviewsParser.class, callback);
        // Registers the customer scope with the base class, the only scope this call adds.
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/showsReviews";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
