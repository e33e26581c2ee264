/*
 * Declares a paged search whose outcome arrives through a Resource callback.
 */
package com.brironex.BriroNex.repositories

interface UnifiedSearchRepository {
  fun search(params: UnifiedSearchParams, offset: Int, callback: (resource: Resource<UnifiedSearchResults>) -> Unit)
}
