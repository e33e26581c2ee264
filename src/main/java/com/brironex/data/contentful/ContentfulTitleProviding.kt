/*
 * Implemented by content that has a title, such as ContentfulPage.
 */
package com.brironex.data.contentful

interface ContentfulTitleProviding {
    val title: String
}
