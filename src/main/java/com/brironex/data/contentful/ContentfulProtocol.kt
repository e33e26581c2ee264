package com.brironex.data.contentful

/** One health and safety measure of a venue. */
class ContentfulProtocol(val title: String, val text: String)
