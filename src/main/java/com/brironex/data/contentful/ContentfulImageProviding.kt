package com.brironex.data.contentful

/**
 * Implemented by models that expose exactly one non-null Contentful image.
 */
interface ContentfulImageProviding {
    val image: ContentfulImage
}
