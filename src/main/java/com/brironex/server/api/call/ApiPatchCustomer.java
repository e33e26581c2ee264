/*
 * Sends a JSON PATCH to /api/v2/customers/me that changes fields of the signed-in customer, and
 * reads the reply with ApiCustomerParser. Each constructor covers one kind of update: profile
 * fields, password and currency, marketing email consent, SMS opt-in, or profile image. Each adds
 * only that update's parameters and always requests the customer scope. Arguments passed as null
 * are left out of the body, so only what the caller supplies is sent.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPatchCustomer extends ApiCallBase<ApiCustomerParser> {
    /**
     * Each profile field is added only when non-null. homeLocationId is sent as its decimal
     * string, so 12 becomes "12".
     */
    public ApiPatchCustomer(ApiCallback<ApiCustomerParser> callback, String firstName, String lastName, String email, String countryCode, Integer homeLocationId) {
        super(ApiCustomerParser.class, callback);
        if (firstName != null) addParam("firstName", firstName);
        if (lastName != null) addParam("lastName", lastName);
        if (email != null) addParam("email", email);
        if (countryCode != null) addParam("phone", countryCode);
        if (homeLocationId != null) addParam("homeLocationId", String.valueOf(homeLocationId));

        addScope(AccessToken.Scope.CUSTOMER);
    }

    /**
     * This constructor first delegates to the profile constructor, so the profile fields and the
     * customer scope are already set. It then adds the password, the new password and the currency
     * conversion id under the same null rule.
     */
    public ApiPatchCustomer(ApiCallback<ApiCustomerParser> callback, String firstName, String lastName, String email, String countryCode, Integer homeLocationId, String password, String newPassword, String currencyConversionId) {
        this(callback, firstName, lastName, email, countryCode, homeLocationId);
        if (password != null) addParam("password", password);
        if (newPassword != null) addParam("newPassword", newPassword);
        if (currencyConversionId != null) addParam("currencyConversionId", currencyConversionId);
    }

    public ApiPatchCustomer(ApiCallback<ApiCustomerParser> callback, MarketingConsentStatus consentStatus) {
        super(ApiCustomerParser.class, callback);
        // The consent is sent by its enum constant name. A null status sends no consent field, but
        // the call still carries the customer scope.
        if (consentStatus != null) addParam("marketingEmailConsent", consentStatus.name());

        addScope(AccessToken.Scope.CUSTOMER);
    }

    public ApiPatchCustomer(ApiCallback<ApiCustomerParser> callback, boolean smsOptIn) {
        super(ApiCustomerParser.class, callback);
        // A primitive boolean cannot be null, so smsOptIn is always sent, as "true" or "false".
        addParam("smsOptIn", String.valueOf(smsOptIn));

        addScope(AccessToken.Scope.CUSTOMER);
    }

    public ApiPatchCustomer(ApiCallback<ApiCustomerParser> callback, Integer imageId) {
        super(ApiCustomerParser.class, callback);
        // A null image id leaves profileImageId out of the body.
        if (imageId != null) addParam("profileImageId", String.valueOf(imageId));

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PATCH;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }
}
