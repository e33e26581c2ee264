package com.brironex.data.contentful

import com.brironex.data.Area
import com.brironex.data.Genre

/** A CMS tag (a genre or an area), by its text. */
data class ContentfulTag(val tag: String)

/**
 * Legacy models get -1 as their id; only the tag text carries over.
 */
fun ContentfulTag.toLegacyGenre(): Genre = Genre(-1, this.tag)
fun ContentfulTag.toLegacyArea(): Area = Area(-1, this.tag)
