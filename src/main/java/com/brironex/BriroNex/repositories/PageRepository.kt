/*
 * Declares loading a ContentfulPage by id as observable LiveData of Resource states.
 */
package com.brironex.BriroNex.repositories

import androidx.lifecycle.LiveData
import com.brironex.data.contentful.ContentfulPage

interface PageRepository {
    fun getPage(pageId: String): LiveData<Resource<ContentfulPage>>
}
