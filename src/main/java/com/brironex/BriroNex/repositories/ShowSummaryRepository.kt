package com.brironex.BriroNex.repositories

import com.brironex.data.ShowSummary
import com.brironex.data.filter.ElasticSearchParams

data class ShowSummaryResults(val shows: List<ShowSummary>)

interface ShowSummaryRepository {
    /** Searches show summaries; [completion] gets Success with the page of shows, or Error. */
    fun getShowSummaries(
        params: ElasticSearchParams,
        page: Int?,
        pageSize: Int,
        completion: (Resource<ShowSummaryResults>) -> Unit,
    )
}
