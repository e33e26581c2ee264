/*
 * Registry searched by ContentfulContent.parse, where a type not listed here is logged and
 * dropped.
 */
@file:JvmName("ContentfulContentKt")

package com.brironex.data.contentful

val ContentfulParsers: List<ContentfulParser<*>> = mutableListOf(
        ContentfulPage,
        ContentfulContentModule,
        ProductList,
        ContentfulShow,
        ContentfulImage,
        ContentfulLink,
        ContentfulRelatedShowsContentModule
)
