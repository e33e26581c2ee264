/*
 * Describes a JSON POST asking the server to reset the password for an email address, with an
 * empty-result parser.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiEmptyParser;
import com.brironex.server.core.ContentType;
import com.brironex.server.core.HttpMethod;

public class ApiPostResetPassword extends ApiCallBase<ApiEmptyParser> {

    private String mEmail;

    public ApiPostResetPassword(ApiCallback<ApiEmptyParser> callback, String email) {
        super(ApiEmptyParser.class, callback);
        mEmail = email;
        addParam("email", email);
        addScope(AccessToken.Scope.CUSTOMER);
        // Both the customer and the anonymous scope are registered, the only call in this set to
        // add two.
        addScope(AccessToken.Scope.ANONYMOUS);
    }

    @Override
    protected String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/resetPassword";
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    /**
     * Returns the email given at construction, the same value sent as the "email" parameter.
     */
    public String getEmail() {
        return mEmail;
    }

}
