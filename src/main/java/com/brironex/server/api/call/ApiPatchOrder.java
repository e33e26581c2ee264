/*
 * Changes pickup details on one order with a JSON PATCH to /api/v2/orders/{id}, read by
 * ApiOrderParser. Pickup name, email and phone are each sent only when non-null. The order id in
 * mOrderId builds the URL and is returned by getOrderId.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.repositories.GrowthBookBoolean;
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOrderParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPatchOrder extends ApiCallBase<ApiOrderParser> {

    public int mOrderId;

    public ApiPatchOrder(ApiCallback<ApiOrderParser> callback, int orderId, String pickupName, String email, String phoneNumberToSend) {
        super(ApiOrderParser.class, callback);

        mOrderId = orderId;

        if (pickupName != null) addParam("pickupName", pickupName);
        if (email != null) addParam("email", email);
        if (phoneNumberToSend != null) addParam("phone", phoneNumberToSend);

        // forceIncludeBarcodes is always sent. Its value is read from the EnableExclusiveDeals
        // flag once, at construction.
        addParam("forceIncludeBarcodes", GrowthBookBoolean.EnableExclusiveDeals.INSTANCE.isEnabled(GrowthBookRepositoryImpl.sharedInstance));
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        // orderId 101 gives the path /api/v2/orders/101.
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrderId;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getOrderId() {
        return mOrderId;
    }
}
