/*
 * Pairs a server show with its content entry: the id and starting date come from the show, and the
 * venue and note come from the entry.
 */
package com.brironex.data

import com.brironex.data.contentful.ContentfulProduct
import java.util.Calendar

/** A show together with its content entry. */
data class Production(val show: Show, val product: ContentfulProduct) {
    val venue get() = product.venue
    val id get() = show.id
    val startDate: Calendar? get() = show.startingDate
    val specialNote1 get() = product.specialNote1
}
