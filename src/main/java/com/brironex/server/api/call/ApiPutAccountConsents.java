/*
 * Builds a PUT request with a JSON body for the consents of one account, which is addressed by its
 * id in the path. The reply goes to ApiNullParser, so nothing in it is read.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Stores the marketing consent given for the account an order was bought under.
 */
public class ApiPutAccountConsents extends ApiCallBase<ApiNullParser> {
    private final int mAccountId;

    public ApiPutAccountConsents(ApiCallback<ApiNullParser> callback, int accountId, MarketingConsentStatus status) {
        super(ApiNullParser.class, callback);
        mAccountId = accountId;
        // Sends the enum constant's name under marketingEmailConsent, so the
        // MarketingConsentStatus constant names must match the values the server accepts.
        addParam("marketingEmailConsent", status.name());
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/accounts/" + mAccountId + "/consents";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }
}
