/*
 * Sends a DELETE for one of the customer's alerts, with the show id and the alert type's display
 * name as the last two path segments. Only the CUSTOMER scope is added, so the bearer header is
 * sent just when the current token has that scope.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Alert;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.server.core.HttpMethod;

/**
 * Removes the alert set by ApiSetAlert; show id and ticket type go in the path, as a DELETE has no
 * parameters.
 */
public class ApiCancelAlert extends ApiCallBase<ApiNullParser> {
    private final Alert mAlert;
    public AnalyticsFields.Source mSource;

    public ApiCancelAlert(ApiCallback<ApiNullParser> callback, Alert alert, AnalyticsFields.Source source) {
        super(ApiNullParser.class, callback);
        mAlert = alert;
        mSource = source;
        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    protected String getUrl() {
        // Show 42, for example, gives .../alerts/42/ followed by the type's display name.
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/alerts/" + mAlert.getShowId() + "/" + mAlert.getType().getDisplayName();
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    public Alert getAlert() {
        return mAlert;
    }
}
