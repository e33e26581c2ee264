/*
 * Describes a GET to the anonymous id endpoint, parsed by ApiAnonymousParser, that always sends
 * client_id=android.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiAnonymousParser;
import com.brironex.server.core.HttpMethod;

public class ApiGetAnonymousCode extends ApiCallBase<ApiAnonymousParser> {

	public ApiGetAnonymousCode(ApiCallback<ApiAnonymousParser> callback) {
		super(ApiAnonymousParser.class, callback);
        addParam("client_id", "android");
	}

	@Override
	protected String getUrl() {
		// Uses the Pytix server base, where the other calls in this set use the API server base.
		return ServerUtils.getPytixServerUrl() + "/id/v1/anonymous";
	}

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
