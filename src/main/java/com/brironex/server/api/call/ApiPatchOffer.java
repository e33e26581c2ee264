/*
 * Updates one offer of the signed-in customer with a JSON PATCH to
 * /api/v2/customers/me/offers/{id}, read by ApiOfferParser. The offer id and the requested status
 * are kept in fields, so getOfferId and getStatus return what this call asked for.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.OfferStatus;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOfferParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPatchOffer extends ApiCallBase<ApiOfferParser> {
    public int mOfferId;
    public OfferStatus mOfferStatus;

    public ApiPatchOffer(ApiCallback<ApiOfferParser> callback, int offerId, Boolean hasBeenViewed, OfferStatus status) {
        super(ApiOfferParser.class, callback);
        mOfferId = offerId;
        mOfferStatus = status;

        // hasBeenViewed is a boxed Boolean, so null means the field is not sent at all, which
        // differs from sending false.
        if (hasBeenViewed != null)
            addParam("hasBeenViewed", String.valueOf(hasBeenViewed));

        // The status is sent by getValue() rather than by its enum name. mOfferStatus holds the
        // same argument even when it is null.
        if (status != null)
            addParam("status", status.getValue());

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/offers/"+mOfferId;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getOfferId() { return mOfferId; }

    public OfferStatus getStatus() {
        return mOfferStatus;
    }
}
