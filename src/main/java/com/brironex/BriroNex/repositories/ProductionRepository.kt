/*
 * Loads the production for a show id through a callback.
 */
package com.brironex.BriroNex.repositories

import com.brironex.data.Production

interface ProductionRepository {
    fun getProduction(showId: Int, callback: (Resource<Production>) -> Unit)
}
