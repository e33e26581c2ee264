/*
 * Shows a fixed list of show summaries under a header and records analytics through
 * SegmentManager. start fills the view and logs a screen view. onShowSelected logs the selection
 * with the list's title and id, then asks the router to open that show. Because view and router
 * are nullable, their calls are skipped when either is absent.
 */
package com.brironex.BriroNex.presenters

import com.brironex.BriroNex.contracts.ShowListContract
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.data.ShowSummary

class ShowListPresenter(
        private val view: ShowListContract.View?,
        private val router: ShowListContract.Router?,
        private val listId: String,
        private val shows: List<ShowSummary>,
        private val title: String,
        private val subtitle: String,
        private val headerImageUrl: String?,
        private val segmentManager: SegmentManager = SegmentManager.getInstance()
) : ShowListContract.Presenter {

    override fun start() {
        view?.apply {
            setShows(shows)
            setHeaderTitle(title)
            setHeaderSubtitle(subtitle)
            setHeaderImage(headerImageUrl)
        }

        // Logged on every start call, after the view has been filled.
        segmentManager.screenViewDiscoverList(title, listId)
    }

    override fun tearDown() {

    }

    override fun onShowSelected(showSummary: ShowSummary) {
        // Tracking happens before navigation, so the selection is recorded even when router is
        // null.
        segmentManager.trackSelectDiscoverItem(title, listId, showSummary.id)
        router?.openShow(showSummary.id)
    }

    override fun onBackPressed() {
        view?.close()
    }
}
