package com.brironex.data.contentful

import com.brironex.data.Area
import com.brironex.data.Genre

/**
 * Legacy models get -1 as their id; only the tag text carries over.
 */
fun ContentfulTag.toLegacyGenre(): Genre = Genre(-1, this.tag)
fun ContentfulTag.toLegacyArea(): Area = Area(-1, this.tag)
