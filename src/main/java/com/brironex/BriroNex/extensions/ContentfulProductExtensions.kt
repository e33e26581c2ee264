package com.brironex.BriroNex.extensions

import com.brironex.data.contentful.ContentfulProduct

/** The run time up to its first comma, e.g. "2h 30m, one interval" gives "2h 30m". */
fun ContentfulProduct.getShortRunTimeText(): String? = runTimeText?.substringBefore(",")?.trim()?.takeIfNotBlank()

/** The age advice's first sentence, e.g. "Ages 8+. Under 16s with an adult." gives "Ages 8+". */
fun ContentfulProduct.getShortAgeDescription(): String? = ageDescription?.substringBefore(". ")?.trim()?.takeIfNotBlank()
