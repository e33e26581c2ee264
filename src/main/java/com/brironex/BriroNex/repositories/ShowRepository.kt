/*
 * Fetches one show by id, reporting through callback as Resource states.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.Show

interface ShowRepository {
    fun getShow(showId: Int, callback: (Resource<Show>) -> Unit)
}
