@file:JvmName("AlertHubCollectionLoaderKt")

package com.brironex.BriroNex.helpers

/** Default extractor: reads the collection's `showIds`. */
internal val collectionShowIdExtractor: CollectionShowIdExtractor =
    CollectionShowIdExtractor { collection -> collection.showIds }
