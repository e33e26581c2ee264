/*
 * Posts an email address, a signup nonce and a fixed client_id of "android" to /id/v1/email, and
 * reads the reply with ApiRegisterLoginParser. The base URL comes from getPytixServerUrl, not from
 * the API server used by the other calls here. No scope is added.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiRegisterLoginParser;
import com.brironex.server.core.HttpMethod;

public class ApiRegisterEmail extends ApiCallBase<ApiRegisterLoginParser> {
    public ApiRegisterEmail(ApiCallback<ApiRegisterLoginParser> callback, String email, final String signupNonce) {
        super(ApiRegisterLoginParser.class, callback);
        addParam("client_id", "android");
        addParam("signup_nonce", signupNonce);
        addParam("email", email);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getPytixServerUrl() + "/id/v1/email";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
