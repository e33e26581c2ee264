package com.brironex.server.api.response.parser;

import com.brironex.data.payment.CreditCard;
import com.brironex.data.payment.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved payment method; cards are the only kind the app saves.
 */
public class ApiPaymentMethodParser extends ApiResponseParserBase {
    public PaymentMethod mPaymentMethod;

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        mPaymentMethod = new CreditCard(jsonResponse.getJSONObject("data"));
    }

    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }
}
