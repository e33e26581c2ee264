/*
 * Builds a POST request with a JSON body that saves a payment method on the signed-in customer,
 * who is reached through me in the path. The two constructors fill different bodies: one sends a
 * payment nonce with device data, the other sends the four encrypted fields of an Adyen
 * EncryptedCard. Both constructors keep the customer id and request the customer scope.
 */
package com.brironex.server.api.call;

import com.adyen.checkout.cse.EncryptedCard;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiPaymentMethodParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

/**
 * Saves a card, given as the payment nonce the card form produced, on the customer.
 */
public class ApiPostPaymentMethod extends ApiCallBase<ApiPaymentMethodParser> {
    /**
     * This field is held for getCustomerId; the path itself addresses the customer as me.
     */
    private final String mCustomerId;

    public ApiPostPaymentMethod(ApiCallback<ApiPaymentMethodParser> callback, String paymentNonce, String customerId, String deviceData) {
        super(ApiPaymentMethodParser.class, callback);
        mCustomerId = customerId;
        // In the nonce form the body has paymentNonce and deviceData and no card fields.
        addParam("paymentNonce", paymentNonce);
        addParam("deviceData", deviceData);
        addScope(AccessToken.Scope.CUSTOMER);
    }

    /** The Adyen form's card: its encrypted fields are posted. */
    public ApiPostPaymentMethod(ApiCallback<ApiPaymentMethodParser> callback, EncryptedCard card, String customerId) {
        super(ApiPaymentMethodParser.class, callback);
        mCustomerId = customerId;
        // Each value is read from the card once, when the call is built.
        addParam("encryptedCardNumber", card.getEncryptedCardNumber());
        addParam("encryptedExpiryMonth", card.getEncryptedExpiryMonth());
        addParam("encryptedExpiryYear", card.getEncryptedExpiryYear());
        addParam("encryptedSecurityCode", card.getEncryptedSecurityCode());
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/paymentMethods";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    public String getCustomerId() {
        return mCustomerId;
    }
}
