/*
 * Builds a lookup of alerts from the "data" array, keyed by show id and alert type together.
 */
package com.brironex.server.api.response.parser;

import androidx.core.util.Pair;

import com.brironex.data.Alert;
import com.brironex.data.AlertType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiAlertsParser extends ApiResponseParserBase {

    public Map<Pair<Integer, AlertType>, Alert> mAlerts = new HashMap<>();

    @Override
    public void parseSuccess(JSONObject jsonResponse) throws JSONException {
        final JSONArray data = jsonResponse.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            final Alert alert = new Alert(data.getJSONObject(i));
            // Pair supplies equals and hashCode, so two alerts with the same show id and type
            // share a key, and the later one in the array replaces the earlier.
            mAlerts.put(new Pair<>(alert.getShowId(), alert.getType()), alert);
        }
    }

    public Map<Pair<Integer, AlertType>, Alert> getAlerts() {
        return mAlerts;
    }
}
