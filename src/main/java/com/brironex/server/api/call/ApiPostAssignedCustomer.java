/*
 * Builds a POST request with a JSON body that carries a first name, a last name and an email for
 * one order. The call uses the customer scope, and ApiOrderParser reads the reply.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiOrderParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Names the person an order's tickets are for; the reply is the updated order.
 */
public class ApiPostAssignedCustomer extends ApiCallBase<ApiOrderParser> {
    /**
     * The order id is used in the path and handed back by getOrderId; id 55 gives
     * /api/v2/orders/55/assignedCustomer.
     */
    private final int mOrderId;

    public ApiPostAssignedCustomer(int orderId, String firstName, String lastName, String email, ApiCallback<ApiOrderParser> callback) {
        super(ApiOrderParser.class, callback);
        mOrderId = orderId;
        // The three fields are sent as given; no value is checked here.
        addParam("firstName", firstName);
        addParam("lastName", lastName);
        addParam("email", email);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/orders/" + mOrderId + "/assignedCustomer";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public int getOrderId() {
        return mOrderId;
    }
}
