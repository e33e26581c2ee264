/*
 * Adapts the alert API calls to Resource callbacks. Each public method builds one Api call around
 * an ApiCallback made by callback and sends it, with no Loading state first. The adapter passes
 * each result to the AlertsManager callback when one is given, and then to the caller. It maps the
 * parsed response through map into Success, or passes the server response on as Error. Creating
 * and cancelling pass AlertsManager's callbacks so its alert cache follows the server; fetching
 * all alerts passes none.
 */
package com.brironex.BriroNex.repositories

import androidx.core.util.Pair
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.AlertsManager
import com.brironex.data.Alert
import com.brironex.data.AlertType
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCancelAlert
import com.brironex.server.api.call.ApiGetAlerts
import com.brironex.server.api.call.ApiSetAlert
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiAlertParser
import com.brironex.server.api.response.parser.ApiAlertsParser
import com.brironex.server.api.response.parser.ApiNullParser
import com.brironex.server.api.response.parser.ApiResponseParserBase

class AlertsRepositoryImpl : AlertsRepository {

    /** [manager] is AlertsManager's own callback, which keeps its cache of alerts (the cancel call looks alerts up there). */
    private fun <P : ApiResponseParserBase, T> callback(callback: (Resource<T>) -> Unit, manager: ApiCallback<P>? = null, map: (P?) -> T) =
        object : ApiCallback<P> {
            // The manager runs before the caller, so a caller that reads AlertsManager on Success
            // already sees the change.
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: P?) {
                manager?.onSuccess(base, parsedResponse)
                callback(Resource.Success(map(parsedResponse)))
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                manager?.onFail(base, errorResponse)
                callback(Resource.Error(errorResponse))
            }
        }

    override fun getAllAlerts(callback: (Resource<Map<Pair<Int, AlertType>, Alert>>) -> Unit) {
        // orEmpty turns a missing parser or alerts map into an empty map, so this Success never
        // holds null.
        ApiGetAlerts(callback<ApiAlertsParser, Map<Pair<Int, AlertType>, Alert>>(callback) { it?.alerts.orEmpty() }).send()
    }

    override fun createAlert(showId: Int, alertType: AlertType, callback: (Resource<Alert>) -> Unit) {
        ApiSetAlert(callback<ApiAlertParser, Alert>(callback, AlertsManager.getInstance().mSetAlertCallback) { it!!.alert }, showId, alertType, AnalyticsFields.Source.OTHER).send()
    }

    /** The alert is looked up in the AlertsManager cache, which the cancel call needs. */
    override fun removeAlert(alertId: Long, callback: (Resource<Unit>) -> Unit) {
        // With no cached alert, the caller gets an Error with no server response and no request is
        // sent.
        val alert = AlertsManager.getInstance().getAlert(alertId) ?: return callback(Resource.Error())
        ApiCancelAlert(callback<ApiNullParser, Unit>(callback, AlertsManager.getInstance().mCancelAlertCallback) {}, alert, AnalyticsFields.Source.OTHER).send()
    }
}
