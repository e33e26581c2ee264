package com.brironex.BriroNex.analytics

import com.brironex.data.EventAlert
import com.brironex.data.TransactionalMessage

/** The message_type sent with Alert Hub analytics: the platform type, else the Iterable type. */
object AlertHubAnalyticsMessageType {
    fun from(notificationType: EventAlert.NotificationType?, alertType: TransactionalMessage.AlertType?): String =
        notificationType?.rawValue ?: alertType?.rawValue ?: EventAlert.NotificationType.UNKNOWN.rawValue
}
