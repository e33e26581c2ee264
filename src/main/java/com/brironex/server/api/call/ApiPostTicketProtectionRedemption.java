/*
 * Builds a POST request with no body values that redeems the ticket protection of one order, under
 * the customer scope.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Order;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiTicketProtectionRedemptionParser;
import com.brironex.server.core.HttpMethod;

public class ApiPostTicketProtectionRedemption extends ApiCallBase<ApiTicketProtectionRedemptionParser> {
    /**
     * The whole order is kept, not only its id. getUrl reads the id each time it is called, and
     * getOrder returns the same object. A null order makes getUrl fail.
     */
    private final Order mOrder;

    public ApiPostTicketProtectionRedemption(ApiCallback<ApiTicketProtectionRedemptionParser> callback, Order order) {
        super(ApiTicketProtectionRedemptionParser.class, callback);
        mOrder = order;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrder.getId() + "/ticketProtectionRedemptions";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public Order getOrder() {
        return mOrder;
    }
}
