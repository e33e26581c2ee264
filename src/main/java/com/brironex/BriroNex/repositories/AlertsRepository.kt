/*
 * Declares callback-based alert operations: fetch every alert keyed by an (Int, AlertType) pair,
 * create one for a show, remove one by id.
 */
package com.brironex.BriroNex.repositories

import androidx.core.util.Pair
import com.brironex.data.Alert
import com.brironex.data.AlertType

interface AlertsRepository {
    fun getAllAlerts(callback: (Resource<Map<Pair<Int, AlertType>, Alert>>) -> Unit)

    fun createAlert(showId: Int, alertType: AlertType, callback: (Resource<Alert>) -> Unit)

    fun removeAlert(alertId: Long, callback: (Resource<Unit>) -> Unit)
}
