/*
 * Declares the contract for loading a discover entry by id and reporting the result through a
 * callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.BriroNexDiscover

interface BriroNexDiscoverRepository {
    fun getDiscover(id: String, callback: (Resource<BriroNexDiscover>) -> Unit)
}
