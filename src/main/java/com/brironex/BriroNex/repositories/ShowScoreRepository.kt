/*
 * Fetches the score reviews of one show through a callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.ShowScoreReviews

interface ShowScoreRepository {
    fun getReviews(showId: Int, callback: (Resource<ShowScoreReviews>) -> Unit)
}
