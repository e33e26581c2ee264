/*
 * Shows a welcome-back screen drawn under the system bars, with its main content padded down by
 * the top inset. The background placeholder is cropped to keep its top centre visible. Both the
 * close icon and the start-browsing button report to WelcomeBackViewModel with a different close
 * method. The activity finishes only when the view model emits an OnClose event, not directly on
 * click.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.viewmodel.WelcomeBackViewModel
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.FitSystemWindowsContainer
import com.brironex.ui.view.WebImageView

class WelcomeBackActivity : ActivityBase() {
    private val viewModel: WelcomeBackViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_back)

        // The listener receives the window insets. Padding main_content by insets.top keeps it
        // below the status bar while the root stays edge to edge.
        findViewById<FitSystemWindowsContainer>(R.id.root_view).setOnFitSystemWindowsListener { insets ->
            val mainContentView = findViewById<LinearLayout>(R.id.main_content)
            mainContentView?.setPadding(0, insets.top, 0, 0)
        }

        setBackgroundFocusPoint()
        configureButtonActions()
        initObservables()
    }

    private fun setBackgroundFocusPoint() {
        // In Fresco's normalized coordinates, (0.5, 0) means horizontally centred and pinned to
        // the top edge. This applies to the placeholder image only.
        val focalPoint = PointF(0.5f, 0f)
        val backgroundImage = findViewById<WebImageView>(R.id.static_welcome_background)
        val hierarchy = backgroundImage.hierarchy as GenericDraweeHierarchy
        hierarchy.setPlaceholderImageFocusPoint(focalPoint)
    }

    private fun initObservables() {
        // The observer is bound to this activity's lifecycle, so events are delivered only while
        // it is active.
        viewModel.event.observe(this, Observer { event ->
            when (event) {
                is WelcomeBackViewModel.Event.OnClose -> {
                    finish()
                }
            }
        })
    }

    private fun configureButtonActions() {
        val closeButton = findViewById<ImageView>(R.id.x_button)
        closeButton.setOnClickListener {
            // The close method tells the two exit paths apart for the view model's analytics.
            viewModel.onCloseWelcomeScreen(AnalyticsFields.CloseMethod.CLOSE_BUTTON)
        }

        val startBrowsingButton = findViewById<ActionButton>(R.id.start_browsing_button)
        startBrowsingButton.setOnClickListener {
            viewModel.onCloseWelcomeScreen(AnalyticsFields.CloseMethod.MAIN_BUTTON)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent = Intent(context, WelcomeBackActivity::class.java)
    }
}
