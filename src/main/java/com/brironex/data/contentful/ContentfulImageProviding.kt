package com.brironex.data.contentful

/**
 * Implemented by models that expose one Contentful image, null when they have none.
 */
interface ContentfulImageProviding {
    val image: ContentfulImage?
}
