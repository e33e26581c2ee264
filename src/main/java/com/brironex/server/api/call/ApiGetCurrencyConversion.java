/*
 * Describes a request for the current customer's currency conversions toward the location given at
 * construction, parsed by ApiCurrencyConversionParser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCurrencyConversionParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiGetCurrencyConversion extends ApiCallBase<ApiCurrencyConversionParser> {

    public ApiGetCurrencyConversion(ApiCallback<ApiCurrencyConversionParser> callback, int newCurrencyLocationId) {
        super(ApiCurrencyConversionParser.class, callback);
        // The location id is sent as "location" but not stored, so unlike similar calls there is
        // no getter for it.
        addParam("location", String.valueOf(newCurrencyLocationId));
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/currencyConversions";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        // The call goes out as POST, despite the class name, with a JSON content type declared
        // below.
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

}
