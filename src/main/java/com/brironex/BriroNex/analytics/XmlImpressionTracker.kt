package com.brironex.BriroNex.analytics

import android.view.View
import android.view.ViewTreeObserver
import com.brironex.BriroNex.R
import com.brironex.ui.view.isAtLeastPercentageVisible

/**
 * Tracks impressions of views in traditional XML view systems.
 */
object XmlImpressionTracker {

    /**
     * Tracks when the view is at least [minimumPercentageVisible] visible -- invoking [onImpressionTracked].
     *
     * It will stop tracking when the view is shown for the first time. You should call this method again if you intend to use this view elsewhere (e.g. if you recycle views, you should call this when it rebinds/recycles).
     */
    @JvmStatic
    fun trackImpression(view: View, minimumPercentageVisible: Float = 0.5f, onImpressionTracked: () -> Unit) {
        (view.getTag(R.id.impression_tracker_listener) as? ViewTreeObserver.OnScrollChangedListener)?.let {
            view.viewTreeObserver.removeOnScrollChangedListener(it)
        }
        // The check runs only on scroll changes, so a view that is already visible is reported on
        // the next scroll.
        view.viewTreeObserver.addOnScrollChangedListener(
            object : ViewTreeObserver.OnScrollChangedListener {
                // The flag ensures the callback runs at most once for this listener.
                var hasTracked = false

                override fun onScrollChanged() {
                    if (!hasTracked && view.isAtLeastPercentageVisible(minimumPercentageVisible)) {
                        hasTracked = true
                        onImpressionTracked()
                        view.viewTreeObserver.removeOnScrollChangedListener(this)
                    }
                }
            }.also { view.setTag(R.id.impression_tracker_listener, it) }
        )
    }
}
