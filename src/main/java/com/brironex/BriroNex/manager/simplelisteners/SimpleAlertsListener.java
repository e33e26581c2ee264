/*
 * No-op AlertsManager.AlertsListener for callers that need only some of its callbacks. A refresh
 * delivers alerts keyed by a pair of an integer and an AlertType, and a failed set reports the
 * show id and type rather than an Alert.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import androidx.core.util.Pair;
import com.brironex.BriroNex.manager.AlertsManager;
import com.brironex.data.Alert;
import com.brironex.data.AlertType;
import com.brironex.server.ServerResponse;
import java.util.Map;

public class SimpleAlertsListener implements AlertsManager.AlertsListener {
    @Override public void onAlertsRefreshSuccess(Map<Pair<Integer, AlertType>, Alert> alerts) {}
    @Override public void onAlertsRefreshFail(ServerResponse error) {}
    @Override public void onAlertSetSuccess(Alert alert) {}
    @Override public void onAlertSetFail(int showId, AlertType type, ServerResponse error) {}
    @Override public void onAlertCancelSuccess(Alert alert) {}
    @Override public void onAlertCancelFail(Alert alert, ServerResponse error) {}
}
