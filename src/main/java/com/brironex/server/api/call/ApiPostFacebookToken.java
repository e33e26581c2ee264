/*
 * Posts an externally issued access token, together with a fixed client id, to the identity
 * endpoint on the server given by getPytixServerUrl, and hands the reply to
 * ApiFacebookLoginParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiFacebookLoginParser;
import com.brironex.server.core.HttpMethod;

/**
 * API call that posts a facebook access token to the identity service
 */
public class ApiPostFacebookToken extends ApiCallBase<ApiFacebookLoginParser> {
    private String mFacebookAccessToken;

    public ApiPostFacebookToken(ApiCallback<ApiFacebookLoginParser> callback, String facebookAccessToken) {
        super(ApiFacebookLoginParser.class, callback);
        mFacebookAccessToken = facebookAccessToken;
        // Both values go in as plain request parameters, and no content type or access scope is
        // set here, unlike the customer-scoped bookmark patch.
        addParam("client_id", "android");
        addParam("token", mFacebookAccessToken);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getPytixServerUrl() + "/id/v1/facebook";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public String getFacebookAccessToken() {
        return mFacebookAccessToken;
    }
}
