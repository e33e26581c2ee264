/*
 * Defines a suspending contract for fetching the shows with deals that match the given filters.
 */
package com.brironex.loaders

import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.MinifiedShow

interface ExclusiveDealsLoading {
    suspend fun loadContent(
        filters: ExclusiveDealsFilterParameters,
    ): Resource<List<MinifiedShow>>
}
