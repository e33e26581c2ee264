/*
 * Loads a tour product by id from the server and offers its stops, sorted by start date, in a
 * selection dialog fragment. onCreate reads the intent extras and calls getProduct. getProduct
 * sends an ApiGetContentfulProduct request whose shared callback leads to onProductLoaded on
 * success or to onError on failure. The fragment reports back through the Listener methods. The
 * activity finishes on dismissal, on picking the show that is already selected, or after the error
 * dialog's button.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.TourStopDisplayInformation
import com.brironex.BriroNex.fragment.TourStopSelectionFragment
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.data.contentful.ContentfulProduct
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetContentfulProduct
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiProductParser
import com.brironex.ui.utils.DialogUtils

class TourStopSelectionActivity : ActivityBase(), TourStopSelectionFragment.Listener {

    /**
     * Made once per activity; onProductLoaded fills its data before showing it as a dialog.
     */
    private val fragment = TourStopSelectionFragment()
    /**
     * Holds the most recent request so getProduct can tell whether the same tour is already being
     * fetched.
     */
    private var getProduct: ApiGetContentfulProduct? = null
    private val getProductCallback = object : ApiCallback<ApiProductParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiProductParser) {
            onProductLoaded(parsedResponse.product)
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
            onError(errorResponse.errorMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val fromDeeplink = intent.getBooleanExtra(EXTRA_FROM_DEEPLINK, false)
        // The translucent theme is used only on API 28 when launched from a deeplink. It is set
        // before super.onCreate so it is in place before the window is built.
        if (Build.VERSION.SDK_INT == 28 && fromDeeplink) {
            setTheme(R.style.WhiteTranslucentStatus)
        }

        super.onCreate(savedInstanceState)
        val tourId = intent.getIntExtra(EXTRA_TOUR_ID, -1)

        // A missing tour extra reads as -1, so the screen shows the error dialog and closes
        // without sending a request.
        if (tourId == -1) {
            onError()
            finish()
            return
        }

        getProduct(tourId)
    }

    private fun getProduct(tourId: Int) {
        // Only a call that is still running for the same tour id is skipped. A different id starts
        // a new call, and the reference is replaced without cancelling the old one here.
        if (getProduct?.isInProgress == true) {
            if (getProduct?.id == tourId) {
                return
            }
        }

        showProgress()
        val call = ApiGetContentfulProduct(tourId, getProductCallback)
        call.send()
        getProduct = call
    }

    private fun onProductLoaded(product: ContentfulProduct) {
        // A product with no stops is treated as an error and gets the unknown-error dialog.
        if (product.tourStops.isNotEmpty()) {
            // Stops are ordered by ascending startDate. For example, stops starting in March,
            // January and February are shown as January, February, March.
            val mappedStops = product.tourStops
                    .sortedBy { it.startDate }
                    .map {
                        TourStopDisplayInformation(
                                it.id,
                                it.startDate,
                                it.endDate,
                                it.venue.name,
                                it.venue.city,
                                it.venue.state
                        )
                    }

            hideProgress()
            fragment.tourStops = mappedStops
            fragment.tourName = product.name
            // The fragment gets -1 as the selected show when no show extra was passed.
            fragment.selectedShowId = intent.getIntExtra(EXTRA_SHOW_ID, -1)
            fragment.show(supportFragmentManager, "tourSelectionFragment")
        } else {
            onError()
        }
    }

    private fun onError(errorMessage: String? = null) {
        hideProgress()
        DialogUtils.showMessage(
                this,
                getString(R.string.cross_app_error),
                errorMessage ?: getString(R.string.cross_app_error_unknown),
                { _, _ -> finish() }
        )
    }

    override fun onSelectTourStop(stopId: Int) {
        // Choosing the show that is already selected simply returns to the caller. Any other stop
        // opens its details.
        if (stopId == intent.getIntExtra(EXTRA_SHOW_ID, -1)) {
            finish()
        } else {
            val intent = ShowRoutingUtils.getIntentForShowDetails(this, stopId).apply {
                // CLEAR_TOP removes activities above an existing instance of the details screen in
                // the task rather than stacking another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            startActivity(intent)
        }
    }

    override fun onDismissFragment() {
        finish()
    }

    companion object {
        private const val EXTRA_TOUR_ID = "tourId"
        private const val EXTRA_SHOW_ID = "showId"
        private const val EXTRA_FROM_DEEPLINK = "fromDeeplink"

        /**
         * @param tourId - The id of the tour product whose stops are listed
         * @param showId - The id of the currently selected show
         */
        @JvmStatic
        fun newInstance(context: Context, tourId: Int, showId: Int, fromDeeplink: Boolean = false): Intent {
            // The fromDeeplink flag only affects the theme choice in onCreate.
            val intent = Intent(context, TourStopSelectionActivity::class.java)
            intent.putExtra(EXTRA_TOUR_ID, tourId)
            intent.putExtra(EXTRA_SHOW_ID, showId)
            intent.putExtra(EXTRA_FROM_DEEPLINK, fromDeeplink)
            return intent
        }
    }
}
