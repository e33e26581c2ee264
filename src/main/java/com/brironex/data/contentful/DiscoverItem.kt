/*
 * Discover content items share a title and an id, and each subtype carries either a link or a
 * product list.
 */
package com.brironex.data.contentful

sealed class DiscoverItem(val title: String, val id: String) {
    class Link(title: String, id: String, val link: ContentfulLink):
        DiscoverItem(title, id)
    class PosterList(title: String, id: String, val productList: ProductList):
        DiscoverItem(title, id)
}
