@file:JvmName("AlertHubAnalyticsReporterKt")

package com.brironex.BriroNex.helpers

import com.brironex.data.EventAlert

/** Derives the `(productId, collectionId)` pair used by Alert Hub analytics and impression events. */
internal fun EventAlert.productAndCollectionIds(): Pair<Int?, String?> {
    val entityId = entityId
    // By entity type, at most one side of the pair is set: a show gives the parsed entityId and a
    // collection gives rawEntityId.
    val productId = if (entityType == EventAlert.EntityType.SHOW) entityId else null
    val collectionId = if (entityType == EventAlert.EntityType.COLLECTION) rawEntityId else null
    return productId to collectionId
}
