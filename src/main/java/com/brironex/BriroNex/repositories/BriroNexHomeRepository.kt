/*
 * Declares fetching a BriroNexHome by id, with the result delivered through a callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.BriroNexHome

interface BriroNexHomeRepository {
    fun getHome(id: String, callback: (Resource<BriroNexHome>) -> Unit)
}
