/*
 * Declares loading related ShowSummary items for a show id as observable LiveData.
 */
package com.brironex.BriroNex.repositories

import androidx.lifecycle.LiveData
import com.brironex.data.ShowSummary

interface RelatedShowRepository {
    fun getShow(showId: Int): LiveData<Resource<List<ShowSummary>>>
}
