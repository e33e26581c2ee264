package com.brironex.data

import com.brironex.data.contentful.ContentfulProduct

/** A show together with its content entry. */
data class Production(val show: Show, val product: ContentfulProduct) {
    val venue get() = product.venue
}
