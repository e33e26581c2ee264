/*
 * Splits a show list screen into roles: the view renders the header and show summaries, the
 * presenter handles selection and back presses, and the router opens a show by id.
 */
package com.brironex.BriroNex.contracts

import com.brironex.data.ShowSummary

interface ShowListContract {

    interface Router {

        fun openShow(showId: Int)
    }

    interface View {

        fun setHeaderImage(imageUrl: String?)

        fun setHeaderTitle(title: String)

        fun setHeaderSubtitle(text: String)

        fun setShows(shows: List<ShowSummary>)

        fun close()
    }

    interface Presenter : BasePresenter {

        fun onShowSelected(showSummary: ShowSummary)

        fun onBackPressed()
    }
}
