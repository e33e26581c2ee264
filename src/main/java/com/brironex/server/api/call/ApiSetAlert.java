/*
 * Sets an alert for a show and ticket type with a PUT to /api/v2/customers/me/alerts under the
 * customer scope, read by ApiAlertParser. The show id, the alert type and an analytics source are
 * stored in public fields. Only the show id and the type are sent.
 */
package com.brironex.server.api.call;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.AlertType;
import com.brironex.data.oauth.AccessToken;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiAlertParser;
import com.brironex.server.core.HttpMethod;

public class ApiSetAlert extends ApiCallBase<ApiAlertParser> {
    public int mShowId;
    public AlertType mType;

    public ApiSetAlert(ApiCallback callback, int showId, AlertType ticketType, AnalyticsFields.Source source) {
        super(ApiAlertParser.class, callback);

        mShowId = showId;
        mType = ticketType;
        mSource = source;
        addParam("showId", String.valueOf(showId));
        // The type is sent by its display name. A null ticketType throws NullPointerException
        // here, after the fields have already been set.
        addParam("ticketType", ticketType.getDisplayName());

        addScope(AccessToken.Scope.CUSTOMER);
    }

    @Override
    public String getUrl() {
        return ServerUtils.getApiServerUrl() + "/api/v2/customers/me/alerts";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    public int getShowId() {
        return mShowId;
    }

    public AlertType getType() {
        return mType;
    }

    /**
     * Assigned only in the constructor and never added as a parameter. It has no getter, so
     * callers read the field directly.
     */
    public AnalyticsFields.Source mSource;
}
