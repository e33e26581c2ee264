/*
 * Posts a JSON body that creates an order from a hold id plus contact, discount and payment
 * values. Both the CUSTOMER and ANONYMOUS scopes are added, so either kind of token goes as the
 * bearer token. The hold id is kept so getHoldId can report which hold the call was made for.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOrderParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Buys the seats of a hold. Optional values that are null are left out of the body.
 */
public class ApiCreateOrder extends ApiCallBase<ApiOrderParser> {
    private final int mHoldId;

    public ApiCreateOrder(ApiCallback<ApiOrderParser> callback, int holdId, String email, String phone, String name,
                          String voucherCode, Float credits, String customerId, String cvv, String impactRadiusParameter,
                          String postalCode, String paymentNonce, String deviceData, String upgradedNonce) {
        super(ApiOrderParser.class, callback);
        mHoldId = holdId;
        addParam("holdId", holdId);
        addParam("email", email);
        addParam("phone", phone);
        // Several parameter names differ from the body keys: name is sent as pickupName,
        // voucherCode as voucher and impactRadiusParameter as irclickid.
        addParam("pickupName", name);
        addParam("voucher", voucherCode);
        // A boxed Float, so callers can pass null here.
        addParam("credits", credits);
        addParam("customerId", customerId);
        addParam("cvv", cvv);
        addParam("irclickid", impactRadiusParameter);
        addParam("postalCode", postalCode);
        addParam("paymentNonce", paymentNonce);
        addParam("deviceData", deviceData);
        addParam("upgradedNonce", upgradedNonce);
        addScope(AccessToken.Scope.CUSTOMER);
        addScope(AccessToken.Scope.ANONYMOUS);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    @Override
    public boolean shouldSetReadTimeout() {
        return true;
    }

    public int getHoldId() {
        return mHoldId;
    }
}
