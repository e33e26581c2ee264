package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.hold.HoldType;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHoldParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Puts seats on hold. The caller adds what the hold is made from (inventory item, seats, offer,
 * lottery entry or hold body) with addParam. The type is null for a hold body.
 */
public class ApiCreateHold extends ApiCallBase<ApiHoldParser> {
    private final HoldType mHoldType;

    public ApiCreateHold(ApiCallback<ApiHoldParser> callback, HoldType holdType) {
        super(ApiHoldParser.class, callback);
        mHoldType = holdType;
        addScope(AccessToken.Scope.CUSTOMER);
        addScope(AccessToken.Scope.ANONYMOUS);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/holds";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public HoldType getHoldType() {
        return mHoldType;
    }
}
