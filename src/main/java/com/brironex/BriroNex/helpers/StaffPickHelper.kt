/*
 * Fetches staff picks from the CMS with ContentfulGetStaffPicks and keeps them in a map keyed by
 * show id, which getStaffPick reads. Lookups return null until a load succeeds.
 */
package com.brironex.BriroNex.helpers

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import com.brironex.data.StaffPick
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.contentful.call.ContentfulGetStaffPicks
import com.brironex.server.contentful.response.ContentfulStaffPicksParser
import timber.log.Timber

/** The staff picks of the CMS by show id, loaded once for the heroes list. */
object StaffPickHelper {
    /**
     * Replaced whole on each successful load. A failed load keeps the previous map.
     */
    private var staffPicks: Map<Int, StaffPick> = emptyMap()

    @JvmStatic
    val modifier: Modifier = Modifier.fillMaxWidth().aspectRatio(0.75f)

    @JvmStatic
    fun getStaffPick(showId: Int): StaffPick? = staffPicks[showId]

    @JvmStatic
    fun loadStaffPicks() {
        ContentfulGetStaffPicks(object : ApiCallback<ContentfulStaffPicksParser> {
            override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ContentfulStaffPicksParser) {
                // If two picks share a show id, the later one in the list wins.
                staffPicks = parsedResponse.staffPicks.associateBy { it.showId }
            }

            override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
                Timber.w("Staff picks failed to load: %s", errorResponse)
            }
        }).send()
    }
}
