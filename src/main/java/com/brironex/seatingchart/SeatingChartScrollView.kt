/*
 * Shows a seating chart downloaded in the background and lets the user pinch-zoom, pan and tap it.
 * loadSeatingChart starts a SeatingChartDownloadTask and shows the loading view. Its callback
 * hides the loader, binds the model into an SVG, image or CSV child view, then replays any
 * zoomToSeats request made before a chart view existed. Every touch goes to a scale detector,
 * which zooms the chart view, and to a gesture detector, which pans it and reports single taps to
 * the Listener.
 */
package com.brironex.seatingchart

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.brironex.BriroNex.R
import com.brironex.data.hold.SeatsInfo
import com.brironex.seatingchart.model.ImageSeatingChart
import com.brironex.seatingchart.model.SeatingChartModel
import com.brironex.seatingchart.model.svg.SVGBlock
import com.brironex.seatingchart.model.svg.TTSVG
import com.brironex.seatingchart.server.SeatingChartDownloadTask
import com.brironex.ui.view.LoadingView

import timber.log.Timber

class SeatingChartScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    var listener: Listener? = null
    private var model: SeatingChartModel? = null
    private var chartView: SeatingChartView? = null
    private var seatingChartDownloadTask: SeatingChartDownloadTask? = null
    private val scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector
    /**
     * Pre-incremented on each confirmed tap, so the first tap reports 1; nothing here resets it.
     */
    private var numTimesTapped = 0
    private var seatsInfoToZoomTo: SeatsInfo? = null

    val url: String?
        get() = model?.url

    private val seatingChartDownloadCallback = object : SeatingChartDownloadTask.SeatingChartDownloadCallback {
        // Binding must come before zoomToSeats so that a selection requested during the download
        // lands on the new view; a null model binds nothing and the request stays stored.
        override fun onSeatingChartComplete(model: SeatingChartModel?) {
            findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
            bindSeatingChart(model)
            zoomToSeats(seatsInfoToZoomTo)
        }
    }

    private val scaleListener = object : ScaleGestureDetector.OnScaleGestureListener {
        private var lastScale: Float = 0F
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            lastScale = 1f
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            this.lastScale = detector.scaleFactor
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Only the change since the previous event is applied: with lastScale at 1.1 and a new
            // factor of 1.21, the chart scales by 1.1.
            chartView?.setTTScale(detector.scaleFactor / lastScale, detector.focusX, detector.focusY)
            this.lastScale = detector.scaleFactor
            // Returning false keeps the detector accumulating, so scaleFactor stays cumulative
            // from the start of the gesture, which the division above relies on.
            return false
        }
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return super.onDoubleTap(e)
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            chartView?.setOffset(distanceX, distanceY)
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Sent only once a double tap is ruled out; the block is null when there is no chart
            // view.
            val svgBlock = chartView?.onTouch(PointF(e.x, e.y))
            listener?.onTouchChart(svgBlock, ++numTimesTapped)
            return super.onSingleTapConfirmed(e)
        }

    }

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.seating_chart_scroll_view, this, true)
        scaleDetector = ScaleGestureDetector(context, scaleListener)
        gestureDetector = GestureDetector(context, gestureListener)
        // Returning true consumes the first down event, so both detectors receive the rest of each
        // gesture.
        setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    fun loadSeatingChart(url: String?) {
        // Null or empty URLs are ignored, and any running download is left alone.
        if (url == null || url.isEmpty()) return
        // The chart for this URL is already bound, so drop any pending download and hide the
        // loader.
        if (url == this.url) {
            cancelSeatingChartRequest()
            findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
            return
        }
        val task = seatingChartDownloadTask
        // A task for the same URL is still pending or running, so let it finish rather than
        // restart it.
        if (task != null && task.url == url && taskIsRunning()) {
            return
        }
        cancelSeatingChartRequest()
        findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        seatingChartDownloadTask = SeatingChartDownloadTask(context, url, seatingChartDownloadCallback)
        seatingChartDownloadTask?.execute()
    }

    private fun taskIsRunning(): Boolean {
        return seatingChartDownloadTask?.status == AsyncTask.Status.RUNNING
                || seatingChartDownloadTask?.status == AsyncTask.Status.PENDING
    }

    private fun bindSeatingChart(model: SeatingChartModel?) {
        this.model = model
        // The old chart view is removed first, so a null model leaves no chart view.
        if (chartView != null) {
            findViewById<LinearLayout>(R.id.content).removeView(chartView)
            chartView = null
        }

        if (model != null) {
            when(model) {
                is TTSVG -> bindSVGChart(model)
                is ImageSeatingChart -> bindImageChart(model)
                else -> bindCSVChart(model)
            }
        }
    }

    private fun bindSVGChart(svg: TTSVG) {
        chartView = SVGSeatingChartView(context, svg)
        setBackgroundColor(ContextCompat.getColor(context, R.color.blueberry_05))
        findViewById<LinearLayout>(R.id.content).addView(chartView)
    }

    private fun bindImageChart(model: ImageSeatingChart) {
        setBackgroundColor(Color.WHITE)
        // Image charts set no chartView, so zooming, panning, tap lookup and seat selection skip
        // them; a null image leaves the view as it was.
        model.image?.let {
            findViewById<TouchImageView>(R.id.image_view).setImageBitmap(it)
        }
    }

    private fun bindCSVChart(model: SeatingChartModel) {
        chartView = CSVSeatingChartView(context, model)
        setBackgroundColor(Color.WHITE)
        findViewById<LinearLayout>(R.id.content).addView(chartView)
    }

    fun cancelSeatingChartRequest() {
        seatingChartDownloadTask?.cancel(true)
        seatingChartDownloadTask = null
    }

    fun unZoom() {
        chartView?.unzoom()
    }

    fun zoomToSeats(seatsInfo: SeatsInfo?) {
        // Stored first so that a call made before a chart view exists survives for the download
        // callback; a null seatsInfo just clears it.
        seatsInfoToZoomTo = seatsInfo
        chartView?.let { seatingChartView ->
            if (seatsInfo == null) return

            Timber.d("zoomToSeats $seatsInfo")

            when (seatingChartView) {
                is CSVSeatingChartView -> seatingChartView.selectSeats(seatsInfo)
                is SVGSeatingChartView -> seatingChartView.selectSeats(seatsInfo)
            }
            seatsInfoToZoomTo = null
        }
    }

    fun cancelHighlightSeats() {
        chartView?.clearSelection()
    }

    interface Listener {
        fun onTouchChart(block: SVGBlock?, numTimesTapped: Int)
    }
}
