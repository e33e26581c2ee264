/*
 * Builds a PUT request that sends a show id and a rating for the signed-in customer under the
 * customer scope, and ApiCustomerShowReviewParser reads the reply.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerShowReviewParser;
import com.brironex.server.core.HttpMethod;

/**
 * Sets the signed-in customer's rating of a show, replacing an earlier one.
 */
public class ApiPutCustomerShowReview extends ApiCallBase<ApiCustomerShowReviewParser> {

    public ApiPutCustomerShowReview(ApiCallback<ApiCustomerShowReviewParser> callback, int showId, int rating) {
        super(ApiCustomerShowReviewParser.class, callback);
        addParam("showId", showId);
        // The rating is sent as given, with no range check here.
        addParam("rating", rating);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/showsReviews";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }
}
