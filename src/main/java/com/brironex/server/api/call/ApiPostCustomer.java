/*
 * Creates a customer account with a JSON POST to /api/v2/customers, read by ApiCustomerParser. The
 * proof token is sent as "identity". The call requests the identity scope, not the customer scope
 * that the other customer calls here use.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.PrivacyLaw;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCustomerParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPostCustomer extends ApiCallBase<ApiCustomerParser> {
    public ApiPostCustomer(ApiCallback<ApiCustomerParser> callback, String proofToken, String firstName, String lastName, String email, Integer locationId, String passwordString, PrivacyLaw privacyLaw, String phoneCountry, String phoneNumber, AnalyticsFields.Intent subscriptionSource, MarketingConsentStatus consentStatus, Boolean shouldVerifyPhone) {
        super(ApiCustomerParser.class, callback);

        // These nine parameters are added whether or not their values are null. privacyLaw is
        // mapped to its name or to null. subscriptionSource has no null check, so a null source
        // throws NullPointerException.
        addParam("identity", proofToken);
        addParam("firstName", firstName);
        addParam("lastName", lastName);
        addParam("email", email);
        addParam("password", passwordString);
        addParam("privacyLaw", privacyLaw == null ? null : privacyLaw.name());
        // phoneCountry is sent under countryCode and phoneNumber under phone.
        addParam("countryCode", phoneCountry);
        addParam("phone", phoneNumber);
        addParam("subscriptionSource", subscriptionSource.name());

        // The optional fields come next: homeLocationId, marketingEmailConsent and
        // shouldVerifyPhone are sent only when non-null. The location id and the boolean are
        // passed as their own types, not converted to strings.
        if (locationId != null)
            addParam("homeLocationId", locationId);

        if (consentStatus != null)
            addParam("marketingEmailConsent", consentStatus.name());

        if (shouldVerifyPhone != null) {
            addParam("shouldVerifyPhone", shouldVerifyPhone);
        }

        addScope(AccessToken.Scope.IDENTITY);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }
}
